/*
 * Plain holder for four strings: software, hardware and device-file versions plus a platform name.
 * Each has a getter and a setter. There is no constructor with arguments, so every field stays
 * null until its setter runs.
 */
package com.galdarix.uhome.waterheater.module.device.model;

public class SmartLinkVersion {
	private String smartLinkSoftwareVersion;
	private String smartLinkHardwareVersion;
	private String smartLinkDevfileVersion;
	private String smartLinkPlatform;
	public String getSmartLinkSoftwareVersion() {
		return smartLinkSoftwareVersion;
	}
	public void setSmartLinkSoftwareVersion(String smartLinkSoftwareVersion) {
		this.smartLinkSoftwareVersion = smartLinkSoftwareVersion;
	}
	public String getSmartLinkHardwareVersion() {
		return smartLinkHardwareVersion;
	}
	public void setSmartLinkHardwareVersion(String smartLinkHardwareVersion) {
		this.smartLinkHardwareVersion = smartLinkHardwareVersion;
	}
	public String getSmartLinkDevfileVersion() {
		return smartLinkDevfileVersion;
	}
	public void setSmartLinkDevfileVersion(String smartLinkDevfileVersion) {
		this.smartLinkDevfileVersion = smartLinkDevfileVersion;
	}
	public String getSmartLinkPlatform() {
		return smartLinkPlatform;
	}
	public void setSmartLinkPlatform(String smartLinkPlatform) {
		this.smartLinkPlatform = smartLinkPlatform;
	}
	/**
	 * Prints the four fields in declaration order; any field not yet set appears as the text null.
	 */
	@Override
	public String toString() {
		return "SmartLinkVersion [smartLinkSoftwareVersion="
				+ smartLinkSoftwareVersion + ", smartLinkHardwareVersion="
				+ smartLinkHardwareVersion + ", smartLinkDevfileVersion="
				+ smartLinkDevfileVersion + ", smartLinkPlatform="
				+ smartLinkPlatform + "]";
	}

	
}
