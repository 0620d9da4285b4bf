/*
 * Process-wide static state for the timed hot-water mode: a flag string, whether the time display
 * is shown, whether a period is set, and the period's start and end times. Every member is static,
 * so all callers read and write the same values.
 */
package com.galdarix.uhome.waterheater.module.functions.model;

public class DynamicShow {

	public static  String getFlagStr() {
		return flagStr;
	}

	public static void setFlagStr(String flagStr) {
		DynamicShow.flagStr = flagStr;
	}

	public static boolean isShowTime() {
		return isShowTime;
	}

	public static void setShowTime(boolean isShowTime) {
		DynamicShow.isShowTime = isShowTime;
	}

	public static boolean isSet() {
		return isSet;
	}

	public static void setSet(boolean isSet) {
		DynamicShow.isSet = isSet;
	}

	public static String getFromtime() {
		return fromtime;
	}

	public static void setFromtime(String fromtime) {
		DynamicShow.fromtime = fromtime;
	}

	public static String getTotime() {
		return totime;
	}

	public static void setTotime(String totime) {
		DynamicShow.totime = totime;
	}

	/**
	 * Stays null until setFlagStr is called.
	 */
	private static String flagStr;

	/**
	 * 智能出热水时间段模式的显示
	 */
	private static boolean isShowTime = false;

	/** 是否设置 时间段模式 */
	public static boolean isSet = false;
	
	/** 时间段模式时间 */
	private static String fromtime ="10:10";
	/**
	 * It defaults to the same "10:10" as fromtime, so until one is set the period starts and ends
	 * at the same time.
	 */
	private static String totime = "10:10";
}
