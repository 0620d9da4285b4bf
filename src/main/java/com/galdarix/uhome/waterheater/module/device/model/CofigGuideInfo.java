package com.galdarix.uhome.waterheater.module.device.model;

/**
 * 配网引导信息：引导文字
 */
public class CofigGuideInfo {
	private String text;

	public String getText() {
		return text;
	}
}
