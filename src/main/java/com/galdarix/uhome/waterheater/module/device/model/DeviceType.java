/*
 * Holds the four string parts of a device type, all null until set. DeviceInfo.parseDevice sets
 * type to "6", subType and specialCode to empty strings, and typeIdentifier from the uSDKDevice.
 */
package com.galdarix.uhome.waterheater.module.device.model;

/**
 * 设备类型类
 */
public class DeviceType {
	private String type;
	private String subType;
	private String specialCode;
	private String typeIdentifier;

	@Override
	public String toString() {
		return "DeviceType [type=" + type + ", subType=" + subType
				+ ", specialCode=" + specialCode + ", typeIdentifier="
				+ typeIdentifier + "]";
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getSubType() {
		return subType;
	}

	public void setSubType(String subType) {
		this.subType = subType;
	}

	public String getSpecialCode() {
		return specialCode;
	}

	public void setSpecialCode(String specialCode) {
		this.specialCode = specialCode;
	}

	/**
	 * This is the only field parseDevice takes from the device itself; the other three are
	 * constants there.
	 */
	public String getTypeIdentifier() {
		return typeIdentifier;
	}

	public void setTypeIdentifier(String typeIdentifier) {
		this.typeIdentifier = typeIdentifier;
	}

}
