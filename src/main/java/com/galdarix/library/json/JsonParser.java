/*
 * Deserializes a JSON string into the given class with a fresh default Gson.
 */
package com.galdarix.library.json;

import com.google.gson.Gson;

public class JsonParser {

    public static <T> T parse(String json, Class<T> clazz) {
        return new Gson().fromJson(json, clazz);
    }
}
