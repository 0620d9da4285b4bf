/*
 * Builds a PUT request that renames a device for a user. The user id and device id go into the
 * SERVER_MODIFY_INFO URL. The body carries the new name and a sequence id, and the reply is
 * wrapped in RenameHttpResult.
 */
package com.galdarix.uhome.waterheater.module.device.http;

import com.galdarix.uhome.waterheater.http.BaseHttpExecuter;
import com.galdarix.uhome.waterheater.http.BaseHttpResult;
import com.galdarix.uhome.waterheater.http.ServerConfig;
import com.galdarix.uhome.waterheater.http.ServerHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class RenameHttpExecuter extends BaseHttpExecuter {

    private String name;

    public RenameHttpExecuter(String userId, String deviceId, String name) {
        method = "PUT";
        // The user id fills the first placeholder and the device id the second, so the argument
        // order must match the template.
        String url = String.format(ServerConfig.SERVER_MODIFY_INFO, userId, deviceId);
        setUrl(url);
        this.name = name;
    }

    @Override
    public String getParam() {
        String params = null;
        try {
            JSONObject jParam = new JSONObject();
            // A null name removes the key under org.json, so the body would carry only the
            // sequence id.
            jParam.put("name", name);
            // A new sequence id is fetched each time the body is built.
            jParam.put("sequenceId", ServerHelper.getSequenceID());
            params = jParam.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return params;
    }

    @Override
    public BaseHttpResult praseResult(String json) {
        RenameHttpResult renameHttpResult = null;

        if (json == null) {
            return null;
        }

        try {
            JSONObject jResult = new JSONObject(json);
            renameHttpResult = new RenameHttpResult(jResult);
        } catch (JSONException e) {
            // Malformed JSON gives null, the same as a null reply.
            renameHttpResult = null;
        }

        return renameHttpResult;
    }
}
