/*
 * Holds the CfgInfo read during SoftAp configuration, fixed at construction, plus ssid and
 * password fields that the caller sets. The MAC accessors derive from CfgInfo's device id, and the
 * gateway and country getters return whatever their fields hold.
 */
package com.galdarix.uhome.usdk.api;

import com.galdarix.uhome.config.api.CfgInfo;

/**
 * SoftAp配网信息：设备热点上读到的信息加上要下发的路由器ssid/密码
 */
public class uSDKDeviceConfigInfo {

    private final CfgInfo cfgInfo;
    private String apSsid;
    private String apPassword;
    private String mainGatewayDomain;
    private int mainGatewayPort;
    private String country;

    public uSDKDeviceConfigInfo(CfgInfo cfgInfo) {
        this.cfgInfo = cfgInfo;
    }

    public CfgInfo getDeviceConfigInfo() {
        return cfgInfo;
    }

    public String getApSsid() {
        return apSsid;
    }

    /**
     * Writes the field that getApSsid returns.
     */
    public void setApSid(String apSsid) {
        this.apSsid = apSsid;
    }

    public String getApPassword() {
        return apPassword;
    }

    public void setApPassword(String apPassword) {
        this.apPassword = apPassword;
    }

    public String getDeviceMac() {
        // A null CfgInfo yields null instead of failing; getMac returns the same value.
        return cfgInfo == null ? null : cfgInfo.getDeviceId();
    }

    public String getMac() {
        return getDeviceMac();
    }

    public String getMainGatewayDomain() {
        return mainGatewayDomain;
    }

    public int getMainGatewayPort() {
        return mainGatewayPort;
    }

    public String getCountry() {
        return country;
    }
}
