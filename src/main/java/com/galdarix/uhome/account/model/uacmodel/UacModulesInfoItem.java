/*
 * A single key/value string pair inside a device's module info group.
 */
package com.galdarix.uhome.account.model.uacmodel;

public class UacModulesInfoItem {

    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
