/*
 * Queries the signed-in user's earlier feedback. getParam sends a begin/end pair as a JSON body,
 * and getUrl puts the user ID into the query address. praseResult turns the reply into a
 * GetFeedBackHttpResult that holds the parsed questions. The range can be changed through the
 * setters at any time before the request body is built.
 */
package com.galdarix.uhome.waterheater.module.functions.model.feedback;

import com.galdarix.uhome.waterheater.base.WaterHeaterApplication;
import com.galdarix.uhome.waterheater.http.BaseHttpExecuter;
import com.galdarix.uhome.waterheater.http.BaseHttpResult;
import com.galdarix.uhome.waterheater.http.ServerConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class GetFeedBackHttpExecutor extends BaseHttpExecuter {
    /**
     * Both range bounds are kept and sent as strings, with defaults "0" and "4".
     */
    private String begin = "0";
    private String end = "4";
    @Override
    public String getParam() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("begin", begin);
            jsonObject.put("end", end);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();    }

    @Override
    public BaseHttpResult praseResult(String param) {
        GetFeedBackHttpResult baseHttpResult = null;
        try {
            JSONObject jsonObject = new JSONObject(param);
            baseHttpResult = new GetFeedBackHttpResult(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Null when the reply text is not valid JSON.
        return baseHttpResult;
    }

    @Override
    public String getUrl() {
        String url = "";
        // Both the application and its user are checked here; if either is missing, the address is
        // formatted with an empty user ID.
        if (WaterHeaterApplication.getApplication() != null && WaterHeaterApplication.getApplication().getBaseUser() != null) {
            url = String.format(ServerConfig.QUERY_FEEDBACK_SERVER_ADDRESS, WaterHeaterApplication.getApplication().getBaseUser().getUserId());
        } else {
            url = String.format(ServerConfig.QUERY_FEEDBACK_SERVER_ADDRESS, "");
        }
        return url;
    }

    public String getBegin() {
        return begin;
    }

    public void setBegin(String begin) {
        this.begin = begin;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }
}
