/*
 * Builds a ModelMatchInfo holding the given MAC, with the given useId as its type id.
 */
package com.galdarix.uhome.waterheater.module.device.model;

public class ModelMatchUtils {
	public static ModelMatchInfo getModelMatchInfo(String deviceMac,
			String useId) {

		ModelMatchInfo info = new ModelMatchInfo();
		info.setMac(deviceMac);
		info.setTypeId(useId);
		return info;
	}
}
