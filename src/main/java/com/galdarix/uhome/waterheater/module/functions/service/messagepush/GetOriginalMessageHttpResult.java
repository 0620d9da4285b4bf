/*
 * Turns each element of the reply's "messages" array back into JSON text and parses it with one
 * shared Gson instance into Message objects.
 */
package com.galdarix.uhome.waterheater.module.functions.service.messagepush;

import com.google.gson.Gson;
import com.galdarix.uhome.waterheater.http.BaseHttpResult;
import com.galdarix.uhome.waterheater.module.functions.model.Message;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 原始推送消息：数组"messages"，每一项由Gson解析成Message
 */
public class GetOriginalMessageHttpResult extends BaseHttpResult {
    /**
     * Starts empty and is never reassigned, so a reply without the array gives an empty list
     * rather than null.
     */
    private ArrayList<Message> message = new ArrayList<Message>();

    public GetOriginalMessageHttpResult(JSONObject jsonObject) {
        super(jsonObject);
        JSONArray messages = jsonObject.optJSONArray("messages");
        if (messages != null) {
            Gson gson = new Gson();
            for (int i = 0; i < messages.length(); i++) {
                message.add(gson.fromJson(messages.optString(i), Message.class));
            }
        }
    }

    public ArrayList<Message> getMessage() {
        return message;
    }
}
