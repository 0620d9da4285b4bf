package com.galdarix.uhome.waterheater.module.device.model;

/**
 * 开关型参数对象，取值只有开、关两种
 */
public class ParamSwitch {
	/**
	 * 开
	 */
	public static final String VALUE_ON = "ON";
	/**
	 * 关
	 */
	public static final String VALUE_OFF = "OFF";

}
