/*
 * Column-name constants for a local device table. Implementing BaseColumns also brings in the
 * standard _ID and _COUNT names.
 */
package com.galdarix.uhome.waterheater.module.device.model;

import android.provider.BaseColumns;

/**
 * 创建DB表的数据表字段
 */
public final class DeviceColumns implements BaseColumns {

    public static final String USER_NAME = "user_name";
    public static final String DEVICE_MAC = "device_mac";
    public static final String DEVICE_NAME = "device_name";

    private DeviceColumns() {
    }
}
