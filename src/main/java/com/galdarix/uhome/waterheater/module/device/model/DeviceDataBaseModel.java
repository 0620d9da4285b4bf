/*
 * Maps one row of the local device table to an object, with user name, device name and device MAC
 * as strings. Each field starts null and is filled through its setter.
 */
package com.galdarix.uhome.waterheater.module.device.model;

/**
 * 本地数据库device表的一行：用户名、设备名称、设备mac
 */
public class DeviceDataBaseModel {

    private String userName;
    private String deviceName;
    private String deviceMac;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceMac() {
        return deviceMac;
    }

    public void setDeviceMac(String deviceMac) {
        this.deviceMac = deviceMac;
    }
}
