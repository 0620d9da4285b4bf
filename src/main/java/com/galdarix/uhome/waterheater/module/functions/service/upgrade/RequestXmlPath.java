/*
 * Requests the download information for a machine and parses the reply into a
 * RequestXmlDownLoadPathResult. The JSON body holds the machine id, an empty device id and a fixed
 * version of 1.0. It goes to a fixed server address.
 */
package com.galdarix.uhome.waterheater.module.functions.service.upgrade;

import android.text.TextUtils;
import android.util.Log;

import com.galdarix.uhome.waterheater.http.BaseHttpExecuter;
import com.galdarix.uhome.waterheater.http.BaseHttpResult;
import com.galdarix.uhome.waterheater.http.ServerConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestXmlPath extends BaseHttpExecuter {

    String machineId = null;

    public RequestXmlPath(String number) {
        machineId = number;
        // The URL is a constant, so storing it at construction fixes the target for the life of
        // the request.
        setUrl(getUrl());
    }

    @Override
    public String getParam() {
        String resultStr = null;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("machineId", machineId);
            jsonObject.put("deviceId" , "");
            jsonObject.put("version" , "1.0");
            resultStr = jsonObject.toString();
        } catch (JSONException e) {
        }
        return resultStr;
    }

    @Override
    public BaseHttpResult praseResult(String response) {
        RequestXmlDownLoadPathResult pathResult;
        // A null or empty response returns null instead of a result, so callers must check before
        // reading version or path. A response that is not valid JSON still yields a result whose
        // fields are null.
        if(TextUtils.isEmpty(response)) {
            pathResult = null;
        } else {
            JSONObject resultJson = null;
            try {
                resultJson = new JSONObject(response);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            pathResult = new RequestXmlDownLoadPathResult(resultJson);
            Log.d("HttpExecuter", "AppUpdateHttpResult:" + pathResult.toString());
        }
        return pathResult;
    }

    @Override
    public String getUrl() {
        String url = ServerConfig.DOWNLOAD_XML_DES_FILE ;
        return url;
    }
}
