/*
 * Serializable device summary; the setters are protected, so only subclasses and this package can
 * change the id and uplusId after construction.
 */
package com.galdarix.uhome.usdk.api;

import java.io.Serializable;

/**
 * 设备的基本信息：设备id（即MAC）、type id、在线状态、软件类型
 */
public class uSDKDeviceInfo implements Serializable {

    /**
     * A fixed version id lets Java serialization read saved instances as long as this number and
     * the field layout agree.
     */
    private static final long serialVersionUID = 1L;

    private String deviceId;
    private String uplusId;
    private String softwareType;
    private boolean online;

    /**
     * Leaves every string null and online false.
     */
    public uSDKDeviceInfo() {
    }

    public uSDKDeviceInfo(String deviceId, String uplusId, boolean online) {
        // The three-argument form leaves softwareType null.
        this(deviceId, uplusId, null, online);
    }

    public uSDKDeviceInfo(String deviceId, String uplusId, String softwareType, boolean online) {
        this.deviceId = deviceId;
        this.uplusId = uplusId;
        this.softwareType = softwareType;
        this.online = online;
    }

    public String getDeviceId() {
        return deviceId;
    }

    protected void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * 设备的MAC就是设备id
     */
    public String getDeviceMac() {
        return deviceId;
    }

    public String getUplusId() {
        return uplusId;
    }

    protected void setUplusId(String uplusId) {
        this.uplusId = uplusId;
    }

    public String getSoftwareType() {
        return softwareType;
    }

    @Override
    public String toString() {
        // Example: id A, uplusId U and online true give uSDKDeviceInfo{deviceId=A, uplusId=U,
        // online=true}.
        return "uSDKDeviceInfo{deviceId=" + deviceId + ", uplusId=" + uplusId + ", online=" + online + "}";
    }
}
