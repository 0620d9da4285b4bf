/*
 * Links a device MAC to its typeId. Both strings are stored exactly as given and start null.
 */
package com.galdarix.uhome.waterheater.module.device.model;

/**
 * 设备mac与型号（typeId）的对应，由ModelMatchUtils生成
 */
public class ModelMatchInfo {

    private String mac;
    private String typeId;

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }
}
