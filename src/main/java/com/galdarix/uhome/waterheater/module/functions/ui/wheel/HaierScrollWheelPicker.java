/*
 * Ties a two-wheel ScrollWheelPickerView and a divider image, both found inside a host view, to
 * one OnWheelChangedListener. A constructor or updateWheel passes the data lists, default indices
 * and wheel count to the picker view, then registers this object as its change listener. When
 * either wheel changes, onChanged reads both current indices from the picker and forwards them
 * with the stored wheelType.
 */
package com.galdarix.uhome.waterheater.module.functions.ui.wheel;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

public class HaierScrollWheelPicker implements View.OnClickListener,
		OnScrollWheelChangedListener {
	private View view;
	private ScrollWheelPickerView mTimePicker;
	private OnWheelChangedListener mCallback;
	private int mLeftIndex;
	private int mRightIndex;
	private ImageView mTimePickerDivider;
	/**
	 * Passed unchanged to the callback; it stays null until updateWheel or setCurrentWheelType
	 * sets it, so the first constructor alone reports a null type.
	 */
	private WheelType wheelType;
	private boolean isRecycle;

	public HaierScrollWheelPicker(final Context context, final View view,
			final OnWheelChangedListener callBack, final int leftDefaultIndex,
			final int rigthDefaultIndex, final List<String> leftDatas,
			final List<String> rightDatas, final int wheelNumber,
			final Integer wheel, final Integer divider, final int textSize, final int visibleItems, final boolean isRecycle) {
		this.mCallback = callBack;
		this.isRecycle = isRecycle;
		
		this.mLeftIndex = leftDefaultIndex;
		this.mRightIndex = rigthDefaultIndex;

		this.view = view;
		this.mTimePicker = (ScrollWheelPickerView) view.findViewById(wheel);
		this.mTimePickerDivider = (ImageView) view.findViewById(divider);
		mTimePicker.setLeftDatas(leftDatas);
		mTimePicker.setRightDatas(rightDatas);
		
		Log.i("updateWheel", "updateWheel2");
		mTimePicker.initView(textSize, visibleItems, isRecycle);
		setWheelNumber(wheelNumber);
		mTimePicker.setCurrentLeftWheel(mLeftIndex);
		mTimePicker.setCurrentRightWheel(mRightIndex);
		mTimePicker.setOnTimeChangedListener(this);
	}

	/**
	 * Only looks up the views and sets no data, listeners or wheel count, so updateWheel must run
	 * before the wheels show data or report changes.
	 */
	public HaierScrollWheelPicker(final Context context, final View view,
			final OnWheelChangedListener callBack, final Integer wheel,
			final Integer divider, final boolean isRecycle) {
		this.mCallback = callBack;
		this.view = view;
		this.isRecycle = isRecycle;
		
		this.mTimePicker = (ScrollWheelPickerView) view.findViewById(wheel);
		this.mTimePickerDivider = (ImageView) view.findViewById(divider);
	}

	public void updateWheel(final WheelType wheelType,
			final int leftDefaultIndex, final int rigthDefaultIndex,
			final List<String> leftDatas, final List<String> rightDatas,
			final int wheelNumber, final int textSize, final int visibleItems) {
		this.wheelType = wheelType;
		this.mLeftIndex = leftDefaultIndex;
		this.mRightIndex = rigthDefaultIndex;
		
		// initView adds a new listener pair on each call, so clearing first keeps a change from
		// being forwarded once for every earlier call.
		mTimePicker.clearWheelListener();
		mTimePicker.setLeftDatas(leftDatas);
		mTimePicker.setRightDatas(rightDatas);
		
		Log.i("updateWheel", "updateWheel1");
		mTimePicker.initView(textSize, visibleItems, isRecycle);
		mTimePicker.setCurrentLeftWheel(mLeftIndex);
		mTimePicker.setCurrentRightWheel(mRightIndex);
		setWheelNumber(wheelNumber);
		mTimePicker.setOnTimeChangedListener(this);
	}

	public void updateRightWheel(final int rigthDefaultIndex,
			final List<String> rightDatas) {
		// Leaves the left wheel and wheelType untouched; the right wheel keeps the change listener
		// added by the last initView.
		this.mRightIndex = rigthDefaultIndex;
		
		// The position is set after the new adapter is installed, so the index is applied against
		// the new data.
		mTimePicker.setRightDatas(rightDatas);
		mTimePicker.justRefreshRightwheel();
		mTimePicker.setCurrentRightWheel(mRightIndex);
		mTimePicker.setOnTimeChangedListener(this);
	}

	/**
	 * Shows the divider only for two wheels; any value other than 1 or 2 leaves the divider and
	 * both wheels as they were.
	 */
	public void setWheelNumber(final int wheelNumber) {
		if (wheelNumber == 1) {
			mTimePickerDivider.setVisibility(View.GONE);
		} else if (wheelNumber == 2) {
			mTimePickerDivider.setVisibility(View.VISIBLE);
		}
		mTimePicker.setWheelNumber(wheelNumber);
	}

	public void setCurrentWheelType(WheelType wT) {
		this.wheelType = wT;
	}

	// 滚轮回调
	public interface OnWheelChangedListener {
		public void onWheelChanged(final int leftValue,
				final int rightValue, final WheelType wheelType);
	}

	public enum WheelType {
		Reservation("1"), Dry("2");

		private String id;

		private WheelType(String id) {
			this.id = id;
		}

		public String getId() {
			return id;
		}
	}

	@Override
	public void onClick(View v) {
		
	}

	/**
	 * Fires on a change to either wheel and reports both stored indices rather than the passed
	 * values; for example, left moved to 3 with right at 5 gives onWheelChanged(3, 5, wheelType).
	 */
	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		int left = mTimePicker.getLeftValue();
		int right = mTimePicker.getRightValue();
		if (mCallback != null) {
			mCallback.onWheelChanged(left, right, wheelType);
		}
	}
}
