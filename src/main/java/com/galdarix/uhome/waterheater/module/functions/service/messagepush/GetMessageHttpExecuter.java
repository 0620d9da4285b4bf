/*
 * Builds a GET request for a single push message by its id, with no body parameters. The URL is
 * built in getUrl on every call, not at construction. The response is parsed into a
 * GetMessageHttpResult, or null when it is not valid JSON.
 */
package com.galdarix.uhome.waterheater.module.functions.service.messagepush;

import com.galdarix.uhome.waterheater.base.WaterHeaterApplication;
import com.galdarix.uhome.waterheater.http.BaseHttpExecuter;
import com.galdarix.uhome.waterheater.http.BaseHttpResult;
import com.galdarix.uhome.waterheater.http.ServerConfig;
import com.galdarix.uhome.waterheater.http.ServerHelper;

import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class GetMessageHttpExecuter extends BaseHttpExecuter {

    protected String mMessageId;

    public GetMessageHttpExecuter(String messageId) {
        mMessageId = messageId;
        this.method = "GET";
    }

    @Override
    public String getParam() {
        return null;
    }

    @Override
    public BaseHttpResult praseResult(String response) {
        GetMessageHttpResult mGetMessageHttpResult = null;
        try {
            JSONObject obj = new JSONObject(response);
            mGetMessageHttpResult = new GetMessageHttpResult(obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mGetMessageHttpResult;
    }

    @Override
    public String getUrl() {
        return String.format(ServerConfig.GET_PUSHMESSAGE_ADDRESS, WaterHeaterApplication.getApplication()
                .getBaseUser().getUserId(), ServerHelper.getSequenceID(), "MB-ELECBOILER1-0000", "M", mMessageId);
    }

}
