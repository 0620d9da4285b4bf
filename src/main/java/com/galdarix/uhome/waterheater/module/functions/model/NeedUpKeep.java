/*
 * Holds two string codes, part type and status, exposed only through getters.
 */
package com.galdarix.uhome.waterheater.module.functions.model;

/**
 * 是否需要保养
 */
public class NeedUpKeep {

	String type;// "1" 内胆, "2" 镁棒
	String status;// "1" 需要保养

	public String getType() {
		return type;
	}

	public String getStatus() {
		return status;
	}
}
