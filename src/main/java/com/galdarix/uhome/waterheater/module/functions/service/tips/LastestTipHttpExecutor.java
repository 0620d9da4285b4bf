/*
 * Builds the request for the latest tips and turns the reply into a TipsHttpResult. The JSON body
 * holds the tip id, page size and page number, all sent as strings. The URL is filled in with the
 * locale.
 */
package com.galdarix.uhome.waterheater.module.functions.service.tips;

import com.galdarix.uhome.waterheater.http.BaseHttpExecuter;
import com.galdarix.uhome.waterheater.http.BaseHttpResult;
import com.galdarix.uhome.waterheater.http.ServerConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class LastestTipHttpExecutor extends BaseHttpExecuter {
    /**
     * By default the request asks for tip id 1000, page 1 with 10 tips per page, in the zh_CN
     * locale. The setters change what later getParam and getUrl calls produce.
     */
    private String local ="zh_CN";
    private String tipId = "1000";
    private String pageSize = "10";
    private String pageNum = "1";
    /**
     * The locale is not part of the body; it only goes into the URL.
     */
    public String getParam() {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("tipId", tipId);
            jsonObject.put("pageSize", pageSize);
            jsonObject.put("pageNum", pageNum);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();

    }

    @Override
    public BaseHttpResult praseResult(String response) {
        // If the response is not valid JSON, the null object is passed on and the resulting
        // TipsHttpResult keeps an empty tip list.
        JSONObject resultJson = null;
        try {
            resultJson = new JSONObject(response);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        TipsHttpResult tipsHttpResult = new TipsHttpResult(resultJson);
        return tipsHttpResult;

    }

    public String getUrl() {
        return String.format(ServerConfig.LATEST_TIPS_SERVER_ADDRESS, local);
    }

    public String getLocal() {
        return local;
    }

    public void setLocal(String local) {
        this.local = local;
    }

    public String getTipId() {
        return tipId;
    }

    public void setTipId(String tipId) {
        this.tipId = tipId;
    }

    public String getPageSize() {
        return pageSize;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }

    public String getPageNum() {
        return pageNum;
    }

    public void setPageNum(String pageNum) {
        this.pageNum = pageNum;
    }
}
