/*
 * Holds a device's protocol version string and its smart-link version details, both filled by
 * DeviceInfo.parseDevice.
 */
package com.galdarix.uhome.waterheater.module.device.model;

/**
 * 设备版本类
 */
public class DeviceVersion {
	private String eProtocolVer;
	private SmartLinkVersion smartlink;

	@Override
	public String toString() {
		// The text shows eProtocolVer twice, once via the field and once via the getter. It also
		// includes the class, the hash and Object.toString, but leaves out smartlink.
		return "DeviceVersion [eProtocolVer=" + eProtocolVer
				+ ", geteProtocolVer()=" + geteProtocolVer() + ", getClass()="
				+ getClass() + ", hashCode()=" + hashCode() + ", toString()="
				+ super.toString() + "]";
	}

	public SmartLinkVersion getSmartlink() {
		return smartlink;
	}

	public void setSmartlink(SmartLinkVersion smartlink) {
		this.smartlink = smartlink;
	}

	public String geteProtocolVer() {
		return eProtocolVer;
	}

	public void seteProtocolVer(String eProtocolVer) {
		this.eProtocolVer = eProtocolVer;
	}
}
