/*
 * Holds a device's brand and model strings; both start null and are set through setters.
 */
package com.galdarix.uhome.waterheater.module.device.model;

/**
 * 设备属性类：品牌和型号（型号即机器编码，前8位用来查找设备描述文件）
 */
public class DeviceAttribute {
	private String brand;
	private String model;

	public String getBrand() {
		return brand;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}
}
