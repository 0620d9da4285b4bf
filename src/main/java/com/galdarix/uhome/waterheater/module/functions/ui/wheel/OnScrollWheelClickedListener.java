/*
 * Callback that receives a wheel and the index of the clicked item.
 */
package com.galdarix.uhome.waterheater.module.functions.ui.wheel;

public interface OnScrollWheelClickedListener {
	
	void onItemClicked(WheelView wheel, int itemIndex);
}
