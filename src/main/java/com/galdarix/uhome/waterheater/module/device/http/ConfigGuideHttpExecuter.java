/*
 * Builds the request that fetches the configuration guide for a machine. The app id goes into the
 * URL, and machineId and version form the JSON body. The reply is wrapped in
 * ConfigGuideHttpResult. No method is set here, so the BaseHttpExecuter default applies.
 */
package com.galdarix.uhome.waterheater.module.device.http;

import com.galdarix.uhome.waterheater.http.BaseHttpExecuter;
import com.galdarix.uhome.waterheater.http.BaseHttpResult;
import com.galdarix.uhome.waterheater.http.ServerConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigGuideHttpExecuter extends BaseHttpExecuter {

    private String machineId;
    private String version;

    public ConfigGuideHttpExecuter(String appId, String machineId,String version) {
        // Only the app id goes into the SERVER_BIND_DEVICE_GUIDE template; the machine id and
        // version travel in the body.
        String url = String.format(ServerConfig.SERVER_BIND_DEVICE_GUIDE, appId );
        setUrl(url);
        this.machineId = machineId;
        this.version = version;
    }

    @Override
    public String getParam() {
        String param = null;
        JSONObject jParam = new JSONObject();
        try {
            // With org.json, putting a null value removes the key, so a null machineId or version
            // is left out of the body rather than sent as null.
            jParam.put("machineId", machineId);
            jParam.put("version", version);

            param = jParam.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return param;
    }

    @Override
    public BaseHttpResult praseResult(String json) {
        ConfigGuideHttpResult result = null;

        if (json == null) {
            return null;
        }

        try {
            JSONObject jResult = new JSONObject(json);
            result = new ConfigGuideHttpResult(jResult);
        } catch (JSONException e) {
            // Malformed JSON gives null, the same as a null reply.
            result = null;
        }

        return result;
    }
}
