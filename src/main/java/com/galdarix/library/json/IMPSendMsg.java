/*
 * Gathers named values in insertion order and serializes them as one JSON object. A new default
 * Gson is built on each call.
 */
package com.galdarix.library.json;

import com.google.gson.Gson;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 跟踪信息里的参数，输出为JSON对象（null值不输出）。
 */
public class IMPSendMsg {

    private final Map<String, Object> map = new LinkedHashMap<String, Object>();

    public void put(String key, Object value) {
        map.put(key, value);
    }

    public String toJsonString() {
        return new Gson().toJson(map);
    }
}
