/*
 * Builds a GET request for a user's device list, with user id and sequence id in the URL and no
 * body. praseResult stores each new, non-empty raw reply both in local storage and in the device
 * manager. It then parses the reply into a LoadHttpResult.
 */
package com.galdarix.uhome.waterheater.module.device.http;

import android.util.Log;

import com.galdarix.uhome.waterheater.http.BaseHttpExecuter;
import com.galdarix.uhome.waterheater.http.BaseHttpResult;
import com.galdarix.uhome.waterheater.http.ServerConfig;
import com.galdarix.uhome.waterheater.http.ServerHelper;
import com.galdarix.uhome.waterheater.module.device.model.WaterHeaterDeviceManager;
import com.galdarix.uhome.waterheater.utils.LocalDeviceUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class LoadHttpExecuter extends BaseHttpExecuter {

    public LoadHttpExecuter( String userId ) {
        // GET carries no body, which is why getParam returns null.
        method = "GET";
        String url = String.format(ServerConfig.SERVER_GET_USER_DEVICE, userId, ServerHelper.getSequenceID());
        setUrl(url);
    }

    @Override
    public String getParam() {
        return null;
    }

    @Override
    public BaseHttpResult praseResult(String json) {
        Log.d("HttpExecuter", "praseResult: " + json);
        String lastDeviceInfo = WaterHeaterDeviceManager.getInstance().getLocalDeviceInfo();
        // The reply is cached only when non-empty and different from the string the manager
        // already holds. An identical reply is not rewritten. The caching happens before JSON
        // parsing, so non-empty text that later fails to parse is still cached.
        if (json != null && !"".equals(json) && (lastDeviceInfo == null || !lastDeviceInfo.equals(json))) {
            LocalDeviceUtil.saveDeviceInfoToLocal(json);
            WaterHeaterDeviceManager.getInstance().setLocalDeviceInfo(json);
        }

        LoadHttpResult loadHttpResult = null;

        if (json == null) {
            return null;
        }

        try {
            JSONObject jResult = new JSONObject(json);
            loadHttpResult = new LoadHttpResult(jResult);
        } catch (JSONException e) {
            // Malformed JSON returns null even though the raw text may already have been cached
            // above.
            loadHttpResult = null;
        }

        return loadHttpResult;
    }
}
