/*
 * Holds a fault's name and description. The fields have package access and no setters, and are
 * read through the two getters.
 */
package com.galdarix.uhome.waterheater.module.functions.model;

/**
 * 故障信息
 */
public class Fault {

	String faultName;// 故障名称
	String faultDesc;// 故障描述

	public String getFaultName() {
		return faultName;
	}

	public String getFaultDesc() {
		return faultDesc;
	}
}
