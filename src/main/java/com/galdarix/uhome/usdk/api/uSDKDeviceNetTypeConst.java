/*
 * Each channel kind carries a lower-case string returned by getValue; for example, NET_REMOTE
 * gives remote.
 */
package com.galdarix.uhome.usdk.api;

/**
 * 设备当前的控制通道：局域网、远程（云）、本机模拟
 */
public enum uSDKDeviceNetTypeConst {
    NET_LOCAL("local"),
    NET_REMOTE("remote"),
    NET_NOUMENON("noumenon");

    private final String value;

    uSDKDeviceNetTypeConst(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
