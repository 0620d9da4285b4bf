/*
 * Supplies the base executor with three pieces: a JSON body built from the text set beforehand, a
 * URL formatted with the current user id, and a parser that wraps the reply in
 * VoiceControlHttpResult.
 */
package com.galdarix.uhome.waterheater.module.functions.service.voicecontrol;

import com.galdarix.uhome.waterheater.base.WaterHeaterApplication;
import com.galdarix.uhome.waterheater.http.BaseHttpExecuter;
import com.galdarix.uhome.waterheater.http.BaseHttpResult;
import com.galdarix.uhome.waterheater.http.BaseUser;
import com.galdarix.uhome.waterheater.http.ServerConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 把语音识别出的文字发给服务器，换回一条设备命令；请求体为{"text":"<识别结果>"}
 */
public class VoiceControlHttpExecutor extends BaseHttpExecuter {
    private String text;

    /**
     * Must be set before getParam runs, because the body reads the text at that point.
     */
    public void setText(String text) {
        this.text = text;
    }

    @Override
    public String getParam() {
        JSONObject jsonObject = new JSONObject();
        try {
            // A null text removes the key, so the body becomes {}.
            jsonObject.put("text", text);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    @Override
    public BaseHttpResult praseResult(String param) {
        VoiceControlHttpResult result = null;
        try {
            // A reply that is not JSON is logged, and null is returned to the executor.
            result = new VoiceControlHttpResult(new JSONObject(param));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public String getUrl() {
        // 离线登录时没有用户，用户ID为空
        BaseUser user = WaterHeaterApplication.getApplication().getBaseUser();
        return String.format(ServerConfig.VOICE_CONTROL_SERVER_ADDRESS, user != null ? user.getUserId() : "");
    }
}
