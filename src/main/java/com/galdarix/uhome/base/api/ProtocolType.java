/*
 * Protocol kinds of a device. Standard is the only one defined.
 */
package com.galdarix.uhome.base.api;

/**
 * 设备协议类型
 */
public enum ProtocolType {
    DEV_PROT_STD
}
