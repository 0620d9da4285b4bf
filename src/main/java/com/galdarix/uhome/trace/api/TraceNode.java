/*
 * Mutable trace record of a protocol, a business name and ordered key-value fields, which toString
 * renders together.
 */
package com.galdarix.uhome.trace.api;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 一条跟踪记录
 */
public class TraceNode {

    private String protocol;
    private String businessName;
    /**
     * LinkedHashMap keeps fields in first-insertion order; adding an existing key again replaces
     * its value but keeps its position.
     */
    private final Map<String, String> fields = new LinkedHashMap<String, String>();

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public void setBusinessName(String businessName) {
        this.businessName = businessName;
    }

    public void add(String key, String value) {
        fields.put(key, value);
    }

    @Override
    public String toString() {
        // Example: protocol p, business b and field k=v give TraceNode{p,b,{k=v}}; unset names
        // print as null.
        return "TraceNode{" + protocol + "," + businessName + "," + fields + "}";
    }
}
