/*
 * Immutable holder for a sub-device's integer id, set once in the constructor.
 */
package com.galdarix.uhome.control.base.info;

/**
 * 子设备信息
 */
public class SubDeviceInfo {

    private final int id;

    public SubDeviceInfo(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
