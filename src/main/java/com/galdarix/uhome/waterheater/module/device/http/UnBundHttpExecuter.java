/*
 * Builds a DELETE request that unbinds a device from a login id. All data goes into the URL and
 * there is no body. The reply is parsed as a LoadHttpResult, so a "devices" array in it becomes a
 * device list.
 */
package com.galdarix.uhome.waterheater.module.device.http;

import com.galdarix.uhome.waterheater.http.BaseHttpExecuter;
import com.galdarix.uhome.waterheater.http.BaseHttpResult;
import com.galdarix.uhome.waterheater.http.ServerConfig;
import com.galdarix.uhome.waterheater.http.ServerHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class UnBundHttpExecuter extends BaseHttpExecuter {

    public UnBundHttpExecuter(String loginId, String deviceId) {
        method = "DELETE";
        String url = String.format(ServerConfig.SERVER_UN_BIND_DEVICE, loginId, deviceId);
        // The login id appears twice, in the path and as userIds. The query is appended with "?",
        // so the template must not already contain a query string. Values are joined as they are,
        // so they must already be URL-safe.
        url = url + "?userIds=" + loginId + "&sequenceId=" + ServerHelper.getSequenceID();
        setUrl(url);
    }

    @Override
    public String getParam() {
        // DELETE sends no body.
        return null;
    }

    @Override
    public BaseHttpResult praseResult(String json) {
        LoadHttpResult loadHttpResult = null;

        if (json == null) {
            return null;
        }

        try {
            JSONObject jResult = new JSONObject(json);
            loadHttpResult = new LoadHttpResult(jResult);
        } catch (JSONException e) {
            // Malformed JSON gives null, the same as a null reply.
            loadHttpResult = null;
        }

        return loadHttpResult;
    }
}
