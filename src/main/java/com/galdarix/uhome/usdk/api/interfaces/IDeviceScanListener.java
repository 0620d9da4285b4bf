/*
 * Public scan callbacks in the same shape as ScanListener, but with devices wrapped as
 * ConfigurableDevice.
 */
package com.galdarix.uhome.usdk.api.interfaces;

import com.galdarix.uhome.usdk.api.ConfigurableDevice;

public interface IDeviceScanListener {

    void onDeviceScanned(ConfigurableDevice device);

    void onDeviceRemoved(ConfigurableDevice device);

    void onPermissionDenied(String[] denyPermissions, String[] msg);
}
