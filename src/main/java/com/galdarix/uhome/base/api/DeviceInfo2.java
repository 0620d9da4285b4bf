/*
 * Public view of a search record. It adds getters for the protected id, uplus id, online and busy
 * fields of DeviceInfo, plus a toString.
 */
package com.galdarix.uhome.base.api;

/**
 * 搜索模块对外给出的设备信息，与DeviceInfo是同一条搜索记录。
 */
public class DeviceInfo2 extends DeviceInfo {

    public DeviceInfo2(String deviceId, String uplusId, String ip, int port, String softwareType,
                       String smartLinkSoftwareVersion, String smartLinkHardwareVersion,
                       String smartLinkDevfileVersion, String eProtocolVersion) {
        super(deviceId, uplusId, ip, port, softwareType, smartLinkSoftwareVersion,
                smartLinkHardwareVersion, smartLinkDevfileVersion, eProtocolVersion);
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getUplusId() {
        return uplusId;
    }

    public boolean getOnline() {
        return online;
    }

    public boolean getBusy() {
        return busy;
    }

    @Override
    public String toString() {
        return "DeviceInfo2{deviceId=" + deviceId + ", uplusId=" + uplusId + ", ip=" + ip
                + ", port=" + port + ", online=" + online + "}";
    }
}
