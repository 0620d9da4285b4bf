/*
 * Shared compile-time constants: build flags, broadcast action strings and an extra key for the
 * reminder dialog, and preference names for reservation details.
 */
package com.galdarix.uhome.waterheater.utils;

/**
 * 常量类
 */
public class WashConstants {

	/**
	 * Each flag is a constant initialised from a literal, so the compiler inlines it into code
	 * that reads it, and classes using it must be recompiled after a change.
	 */
	public static final boolean SDK_VERSION = false;
	public static final boolean UI_VERSION = false;
	public static final boolean CASARTE = true;
	// 定时界面弹窗 start
	public static final String REMIND_UPDATE_ACTION = "com.casarte.uhome.WMF01.remind.UPDATE_DIALOG";
	public static final String REMIND_CLOSE_ACTION = "com.casarte.uhome.WMF01.remind.CLOSE_DIALOG";
	public static final String REMIND_TYPE = "remind_type";

	public static final String SYSTEM_STATUS_BAR_HEIGHT = "system_status_bar_height";
	// 定时界面弹窗 end

	// 预约记录信息 start
	public static final String PREFERENCE_NAME = "reservation";
	/**
	 * The string values, not the constant names, act as preference keys, so renaming a constant is
	 * harmless but editing a value stops earlier entries from being found.
	 */
	public static final String RESERVATION_STATE = "reservation_state";
	public static final String RESERVATION_PRAGRAM = "reservation_program";
	public static final String RESERVATION_HOURS = "reservation_hours";
	public static final String RESERVATION_MINUTES = "reservation_minutes";

	// Mobile
	public static final String MOBILE_HAIER_W910 = "Haier HW-W910";
	// MAC地址
	public static final String DEVICE_MAC = "device_mac";

}
