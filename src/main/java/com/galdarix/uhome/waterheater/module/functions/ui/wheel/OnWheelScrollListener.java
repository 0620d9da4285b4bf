/*
 * Callback pair run when a wheel's scrolling starts and when it finishes.
 */
package com.galdarix.uhome.waterheater.module.functions.ui.wheel;

public interface OnWheelScrollListener {
	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
