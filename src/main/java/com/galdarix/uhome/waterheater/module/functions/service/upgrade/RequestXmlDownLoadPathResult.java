/*
 * Reads the reply to the download path request: retCode at the top level, plus version and path
 * from the nested data object.
 */
package com.galdarix.uhome.waterheater.module.functions.service.upgrade;

import android.util.Log;

import com.galdarix.uhome.waterheater.http.BaseHttpResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 解析xml下载信息:版本号和下载路径
 */
public class RequestXmlDownLoadPathResult extends BaseHttpResult {

    private String errorCode;
    private String version;
    private String path;

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }


    public RequestXmlDownLoadPathResult(JSONObject resultJson) {
        super(resultJson);
        // Fields are read in order, and a missing key stops the rest. For example, a reply with
        // retCode but no data sets errorCode and leaves version and path null.
        if (resultJson != null) {
            JSONObject jo;
            try {
                Log.i("xmls" , "resultJson = " + resultJson);
                errorCode = resultJson.getString("retCode");
                jo = resultJson.getJSONObject("data");
                version = jo.getString("version");

                path = jo.getString("path");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public String toString() {
        // errorCode is left out of this text, which RequestXmlPath writes to its debug log.
        return "RequestXmlDownLoadPathResult [version=" + version
                + ", path=" + path + "]";
    }

}
