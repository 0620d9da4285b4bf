/*
 * Application protocol of a device, resolved from a name string.
 */
package com.galdarix.uhome.usdk.api;

/**
 * 设备使用的应用协议，与通道的协议类型同名
 */
public enum AppProtocolType {
    DEV_PROT_STD;

    /**
     * 按名称查找，未知名称返回null
     */
    public static AppProtocolType fromName(String name) {
        for (AppProtocolType type : values()) {
            // Exact, case-sensitive match, so dev_prot_std or a null name yields null.
            if (type.name().equals(name)) {
                return type;
            }
        }
        return null;
    }
}
