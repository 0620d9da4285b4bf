/*
 * Holds one online flag, which is false until setOnline(true) is called.
 */
package com.galdarix.uhome.waterheater.module.device.model;

/**
 * 设备状态类：是否在线
 */
public class DeviceStatus {
	private boolean online;

	public boolean isOnline() {
		return online;
	}

	public void setOnline(boolean online) {
		this.online = online;
	}
}
