/*
 * Builds the request for a range of tips and turns the reply into a TipsHttpResult. The JSON body
 * holds begin and end as strings, and the URL carries the locale.
 */
package com.galdarix.uhome.waterheater.module.functions.service.tips;

import com.galdarix.uhome.waterheater.http.BaseHttpExecuter;
import com.galdarix.uhome.waterheater.http.BaseHttpResult;
import com.galdarix.uhome.waterheater.http.ServerConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class TipsHttpExecutor extends BaseHttpExecuter {
    /**
     * By default the range is 0 to 10 in the zh_CN locale. Only begin and end go into the body;
     * the locale is used by getUrl alone.
     */
    private String begin = "0";
    private String end = "10";
    private String local ="zh_CN";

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

    @Override
    public String getParam() {

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("begin", begin);
            jsonObject.put("end", end);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject.toString();

    }

    @Override
    public BaseHttpResult praseResult(String response) {
        // A response that is not valid JSON leaves this null, which gives a result whose tip list
        // is empty.
        JSONObject resultJson = null;
        try {
            resultJson = new JSONObject(response);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        TipsHttpResult tipsHttpResult = new TipsHttpResult(resultJson);
        return tipsHttpResult;

    }

    @Override
    public String getUrl() {
        return String.format(ServerConfig.TIPS_SERVER_ADDRESS, getLocal());
    }

    public String getLocal() {
        return local;
    }

    public void setLocal(String local) {
        this.local = local;
    }
}
