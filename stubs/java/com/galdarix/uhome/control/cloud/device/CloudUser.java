/*
 * Stand-in for the SDK's cloud gateway session as the device sees it; implemented by
 * control.cloud.api.CloudUser.
 */
package com.galdarix.uhome.control.cloud.device;

public abstract class CloudUser {

    /**
     * 取得（没有则建立）该设备的云端通道
     */
    public abstract CloudDevice createCloudDevice(String deviceId, String uplusId);
}
