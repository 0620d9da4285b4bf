/*
 * Process-wide logout flag; every instance reads and writes the same static field.
 */
package com.galdarix.uhome.waterheater.utils;

public class IsLogout {
	public static boolean isLogout;
	
	public boolean isLogout() {
		return isLogout;
	}

	public void setLogout(boolean isLogout) {
		IsLogout.isLogout = isLogout;
	}
}
