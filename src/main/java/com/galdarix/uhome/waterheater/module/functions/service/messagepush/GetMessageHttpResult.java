/*
 * Marked deprecated; it adds no fields or parsing and hands the JSON object straight to
 * BaseHttpResult.
 */
package com.galdarix.uhome.waterheater.module.functions.service.messagepush;

import com.galdarix.uhome.waterheater.http.BaseHttpResult;

import org.json.JSONObject;

/**
 * 旧的消息查询结果，只有retCode和retInfo
 */
@Deprecated
public class GetMessageHttpResult extends BaseHttpResult {

    public GetMessageHttpResult(JSONObject jsonObject) {
        super(jsonObject);
    }
}
