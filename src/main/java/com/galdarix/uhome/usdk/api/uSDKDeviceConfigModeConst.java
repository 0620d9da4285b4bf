package com.galdarix.uhome.usdk.api;

/**
 * 配网方式
 */
public enum uSDKDeviceConfigModeConst {
    /**
     * The constants carry no value, so the name or ordinal is their only identity.
     */
    CONFIG_MODE_SOFTAP,
    CONFIG_MODE_SMARTCONFIG
}
