/*
 * Callback interface for scan results of devices awaiting configuration, plus denied permissions
 * and their messages.
 */
package com.galdarix.uhome.search.api;

/**
 * 可配置设备的扫描结果
 */
public interface ScanListener {

    void onDeviceScanned(ScannedDevice device);

    void onDeviceRemoved(ScannedDevice device);

    void onPermissionDenied(String[] denyPermissions, String[] msg);
}
