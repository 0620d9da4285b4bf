/*
 * Wraps the configuration-guide reply in BaseHttpResult and logs the raw JSON. It exposes a
 * CofigGuideInfo through getCofigGuideInfo, which returns whatever the field holds.
 */
package com.galdarix.uhome.waterheater.module.device.http;

import android.util.Log;

import com.galdarix.uhome.waterheater.http.BaseHttpResult;
import com.galdarix.uhome.waterheater.module.device.model.CofigGuideInfo;

import org.json.JSONObject;

/**
 * 配置导航返回
 */
public class ConfigGuideHttpResult extends BaseHttpResult {
    private static final String TAG = "ModelHttpResult";

    private CofigGuideInfo mCofigGuideInfo;


    public ConfigGuideHttpResult(JSONObject jResult ) {
        super(jResult);
        Log.i(TAG, "========object========" + jResult);

    }

    public CofigGuideInfo getCofigGuideInfo(){
        return mCofigGuideInfo;
    }
}
