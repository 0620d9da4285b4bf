/*
 * Holds a device's city code, latitude and longitude. The coordinates are kept as strings, not
 * parsed numbers, and nothing checks their range.
 */
package com.galdarix.uhome.waterheater.module.device.model;

/**
 * 设备位置类
 */
public class DeviceLocation {
	private String cityCode;
	private String latitude;
	private String longitude;

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
}
