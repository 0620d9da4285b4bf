/*
 * Collects string pairs and joins them as key=value, separated by commas.
 */
package com.galdarix.library.data;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 把键值对拼成"k1=v1,k2=v2"，按加入顺序。
 */
public class MapToStringWrapper {

    /**
     * Insertion-ordered. Putting an existing key replaces its value but keeps its first position.
     */
    private final Map<String, String> map = new LinkedHashMap<String, String>();

    public void put(String key, String value) {
        map.put(key, value);
    }

    public String build() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            // No escaping is done. Null prints as null, and commas or equals signs inside keys or
            // values pass through unchanged.
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return sb.toString();
    }
}
