/*
 * Builds the version check request and turns the reply into an AppUpdateHttpResult. It is a GET
 * that sends the current app version in a JSON body, with a URL that carries a sequence id.
 */
package com.galdarix.uhome.waterheater.module.functions.service.upgrade;

import com.galdarix.uhome.waterheater.http.BaseHttpExecuter;
import com.galdarix.uhome.waterheater.http.BaseHttpResult;
import com.galdarix.uhome.waterheater.http.ServerConfig;
import com.galdarix.uhome.waterheater.http.ServerHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class AppUpdateHttpExecutor extends BaseHttpExecuter {

    private String mAppVersion;

    public AppUpdateHttpExecutor(String version){
        method = "GET";
        mAppVersion = version;
        // The URL, including its sequence id, is built once here and stored, so the request uses
        // the id taken at construction.
        setUrl(getUrl());
    }

    @Override
    public String getParam() {
        JSONObject jsonObject = new JSONObject();
        String resultStr = null;
        try {
            jsonObject.put("version",mAppVersion);
            resultStr = jsonObject.toString();
        } catch (JSONException e) {
        }

        // Returns null only if the JSON put fails.
        return resultStr;
    }

    @Override
    public BaseHttpResult praseResult(String response) {
        // If the response is not valid JSON, this stays null and is still passed to
        // AppUpdateHttpResult.
        JSONObject updateresultjson = null;
        try {
            updateresultjson = new JSONObject(response);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AppUpdateHttpResult updateHttpResult  = new AppUpdateHttpResult(updateresultjson);

        return updateHttpResult;
    }

    @Override
    public String getUrl() {
        String url = String.format(ServerConfig.SERVER_VERSION , ServerHelper.getSequenceID());
        return url;
    }

}
