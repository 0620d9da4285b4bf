/*
 * Callback that receives a wheel and its previous and new item indices.
 */
package com.galdarix.uhome.waterheater.module.functions.ui.wheel;

public interface OnScrollWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
