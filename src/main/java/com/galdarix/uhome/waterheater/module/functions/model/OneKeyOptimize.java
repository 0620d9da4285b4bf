/*
 * Holds a suggestion's visibility flag, text and type as strings; visibility is the text "true",
 * not a boolean.
 */
package com.galdarix.uhome.waterheater.module.functions.model;

/**
 * 一键优化建议
 */
public class OneKeyOptimize {

	String isShow;// "true" 显示
	String description;// 建议内容
	String type;// 建议类型 1-5

	public String getIsShow() {
		return isShow;
	}

	public String getDescription() {
		return description;
	}

	public String getType() {
		return type;
	}
}
