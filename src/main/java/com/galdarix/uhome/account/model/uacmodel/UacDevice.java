/*
 * Read-only device record: an id, an array of module info groups and type info, each exposed by a
 * getter.
 */
package com.galdarix.uhome.account.model.uacmodel;

public class UacDevice {

    private String id;
    private UacDeviceModulesInfo[] deviceModules;
    private UacTypeInfo typeInfo;

    public String getId() {
        return id;
    }

    public UacDeviceModulesInfo[] getDeviceModules() {
        return deviceModules;
    }

    public UacTypeInfo getTypeInfo() {
        return typeInfo;
    }
}
