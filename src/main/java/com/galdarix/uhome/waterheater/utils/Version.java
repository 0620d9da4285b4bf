/*
 * Reads the platform SDK level once, at class load, by reflection on SDK_INT, falling back to
 * parsing the older SDK string.
 */
package com.galdarix.uhome.waterheater.utils;

import android.os.Build;

public class Version {

	/**
	 * SDK Version as integer
	 */
	public static final int SDK = get();

	/**
	 * @see android.os.Build.VERSION#SDK_INT
	 */
	private static int get() {
		try {
			return android.os.Build.VERSION.class.getField("SDK_INT").getInt(null);
		} catch (NoSuchFieldException e) {
			return Integer.valueOf(android.os.Build.VERSION.SDK);
		} catch (Exception e) {
			// Any other reflection failure aborts class initialisation.
			throw new RuntimeException(e);
		}
	}
}
