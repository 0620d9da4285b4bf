/*
 * One group of module key/value items belonging to a device record.
 */
package com.galdarix.uhome.account.model.uacmodel;

public class UacDeviceModulesInfo {

    private UacModulesInfoItem[] moduleInfos;

    public UacModulesInfoItem[] getModuleInfos() {
        return moduleInfos;
    }
}
