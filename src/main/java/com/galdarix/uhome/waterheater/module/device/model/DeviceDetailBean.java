/*
 * Pairs the locally discovered Device with the DeviceInfo record for the same appliance, so one
 * object can carry both views. The two fields are set independently, and nothing checks that they
 * describe the same device.
 */
package com.galdarix.uhome.waterheater.module.device.model;

import com.galdarix.uhome.waterheater.sdk.device.Device;

public class DeviceDetailBean {

	/**
	 * 智能网关设备
	 */
	private Device uSdkDevice;

	/**
	 * 服务器设备
	 */
	private DeviceInfo serverDevice;

	public Device getuSdkDevice() {
		return uSdkDevice;
	}

	public void setuSdkDevice(Device uSdkDevice) {
		this.uSdkDevice = uSdkDevice;
	}

	public DeviceInfo getServerDevice() {
		return serverDevice;
	}

	public void setServerDevice(DeviceInfo serverDevice) {
		this.serverDevice = serverDevice;
	}

}
