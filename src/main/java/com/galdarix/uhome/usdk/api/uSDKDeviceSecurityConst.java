/*
 * Three values, with UNKNOWN used when neither encrypted nor unencrypted is known.
 */
package com.galdarix.uhome.usdk.api;

/**
 * 局域网通信是否加密
 */
public enum uSDKDeviceSecurityConst {
    SAFE,
    UNSAFE,
    UNKNOWN
}
