package com.galdarix.uhome.waterheater.module.functions.speech.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 语音听写结果解析
 */
public class JsonParser {

    /**
     * Joins the first candidate word ("cw"[0]."w") of every entry of "ws" in an iFlytek dictation
     * result; a result that is not such JSON gives what was read before the fault.
     */
    public static String parseIatResult(String json) {
        StringBuilder ret = new StringBuilder();
        try {
            // A missing "ws" gives an empty string.
            JSONArray words = new JSONObject(json).getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                JSONArray items = words.getJSONObject(i).getJSONArray("cw");
                // Only the top candidate is kept; an empty "cw" array ends parsing with the words
                // read so far.
                ret.append(items.getJSONObject(0).getString("w"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret.toString();
    }
}
