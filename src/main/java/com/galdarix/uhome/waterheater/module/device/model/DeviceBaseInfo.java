/*
 * Holds the base fields parsed from a device description. Every field has a setter, but only
 * model, typeId and the voice-control flag can be read back through getters. All fields start null
 * until they are set.
 */
package com.galdarix.uhome.waterheater.module.device.model;

/**
 * 设备基本信息，来自设备描述xml的dev_info
 */
public class DeviceBaseInfo {

    private String type;
    private String subType;
    private String vendor;
    private String model;
    private String typeId;
    private String batchNum;
    /**
     * 是否支持语音控制（"是"/"否"）
     */
    private String voiceCcontrol;

    public void setType(String type) {
        this.type = type;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public void setBatchNum(String batchNum) {
        this.batchNum = batchNum;
    }

    public String getVoiceCcontrol() {
        return voiceCcontrol;
    }

    /**
     * The value is stored as given; nothing checks that it is one of the two expected strings.
     */
    public void setVoiceCcontrol(String voiceCcontrol) {
        this.voiceCcontrol = voiceCcontrol;
    }
}
