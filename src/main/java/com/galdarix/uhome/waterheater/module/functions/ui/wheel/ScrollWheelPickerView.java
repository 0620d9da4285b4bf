/*
 * Inflates a layout holding a left and a right WheelView and fills them from string lists.
 * initView builds an adapter for each non-null list and attaches change listeners that record each
 * wheel's newest index and pass the event to one outer listener. getLeftValue and getRightValue
 * return those recorded indices. Lists must be set through setLeftDatas or setRightDatas before
 * initView or justRefreshRightwheel, because both read the stored lists.
 */
package com.galdarix.uhome.waterheater.module.functions.ui.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.galdarix.uhome.waterheater.R;

import java.util.List;

public class ScrollWheelPickerView extends FrameLayout {
	private com.galdarix.uhome.waterheater.module.functions.ui.wheel.WheelView mLeftWheel;
	private com.galdarix.uhome.waterheater.module.functions.ui.wheel.WheelView mRightWheel;
	private OnScrollWheelChangedListener mOnWheelChangedListener;
	private View view;
	private Context mContext;
	/**
	 * Despite the name, holds the left wheel's current index, which setCurrentLeftWheel and the
	 * left change listener update.
	 */
	private int mInitialLeftValue;
	private int mInitialRightValue;
	private List<String> leftDatas;
	private List<String> rightDatas;
	/**
	 * Stored by initView so justRefreshRightwheel can rebuild the right wheel with the same cyclic
	 * setting.
	 */
	private boolean isRecycle;

	public ScrollWheelPickerView(Context context) {
		this(context, null);
		mContext = context;
	}

	public ScrollWheelPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with attachToRoot set to true, so the wheels become children of this
		// FrameLayout and are looked up inside it.
		view = inflater.inflate(R.layout.wash_ctrl_wheel, this, true);
		mLeftWheel = (com.galdarix.uhome.waterheater.module.functions.ui.wheel.WheelView) view
				.findViewById(R.id.left_wheel);
		mRightWheel = (com.galdarix.uhome.waterheater.module.functions.ui.wheel.WheelView) view
				.findViewById(R.id.right_wheel);
	}

	public void initView(final int textSize, final int visibleItems, final boolean isRecycle) {
		this.isRecycle = isRecycle;
		
		Log.i("initView", "initView");
		// A null list leaves that wheel's adapter as before, while an empty list gives an adapter
		// with zero items.
		if (leftDatas != null) {
			String[] leftContent = new String[leftDatas.size()];
			leftDatas.toArray(leftContent);

			ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(
					mContext, leftContent);
			adapter.setTextSize(textSize);
			adapter.setTextColor(getResources().getColor(R.color.black));

			mLeftWheel.setCyclic(isRecycle);
			mLeftWheel.setViewAdapter(adapter);
			mLeftWheel.setIsDrawItemBackground(false);
			mLeftWheel.setIsDrawBackgroundGrid(false);
			mLeftWheel.setVisibleItems(visibleItems);
		}
		if (rightDatas != null) {
			String[] rightContent = new String[rightDatas.size()];
			rightDatas.toArray(rightContent);

			ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(
					mContext, rightContent);
			adapter.setTextSize(textSize);
			adapter.setTextColor(getResources().getColor(R.color.black));

			mRightWheel.setCyclic(isRecycle);
			mRightWheel.setViewAdapter(adapter);
			mRightWheel.setIsDrawItemBackground(false);
			mRightWheel.setIsDrawBackgroundGrid(false);
			mRightWheel.setVisibleItems(visibleItems);
		}

		// Forwards mInitialLeftValue after setting it to newValue, so both listeners report the
		// same numbers they receive.
		OnScrollWheelChangedListener wheelLeftListener = new OnScrollWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				mInitialLeftValue = newValue;
				if (mOnWheelChangedListener != null) {
					mOnWheelChangedListener.onChanged(wheel, oldValue,
							mInitialLeftValue);
				}
			}
		};
		OnScrollWheelChangedListener wheelRightListener = new OnScrollWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				mInitialRightValue = newValue;
				if (mOnWheelChangedListener != null) {
					mOnWheelChangedListener.onChanged(wheel, oldValue, newValue);
				}
			}
		};

		mLeftWheel.addChangingListener(wheelLeftListener);
		mRightWheel.addChangingListener(wheelRightListener);
	}

	public void clearWheelListener() {
		if(mLeftWheel != null) {
			mLeftWheel.clearChangingListener();
		}
		if(mRightWheel != null) {
			mRightWheel.clearChangingListener();
		}
	}

	/**
	 * Rebuilds only the right adapter from rightDatas, with a fixed text size of 38 and white text
	 * instead of initView's size and black; the visible item count and listeners stay as they
	 * were.
	 */
	public void justRefreshRightwheel() {
		if (rightDatas != null) {
			String[] rightContent = new String[rightDatas.size()];
			rightDatas.toArray(rightContent);

			ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(
					mContext, rightContent);
			adapter.setTextSize(38);
			adapter.setTextColor(getResources()
					.getColor(R.color.text_color_white));
			mRightWheel.setCyclic(isRecycle);
			mRightWheel.setViewAdapter(adapter);
			mRightWheel.setIsDrawItemBackground(false);
			mRightWheel.setIsDrawBackgroundGrid(false);
		}
	}

	/**
	 * Stores the index before moving the wheel, so getLeftValue returns it even if no change event
	 * follows.
	 */
	public void setCurrentLeftWheel(final int initialLeftValue) {
		mInitialLeftValue = initialLeftValue;
		mLeftWheel.setCurrentItem(initialLeftValue);
	}

	public void setCurrentRightWheel(final int initialRightValue) {
		mInitialRightValue = initialRightValue;
		mRightWheel.setCurrentItem(initialRightValue);
	}

	/**
	 * Keeps a single outer listener: a new call replaces the previous one, and null stops
	 * forwarding.
	 */
	public void setOnTimeChangedListener(
			final OnScrollWheelChangedListener onTimeChangedListener) {
		this.mOnWheelChangedListener = onTimeChangedListener;
	}

	/**
	 * 获取时间选择器左滚轮的值
	 */
	public int getLeftValue() {
		return mInitialLeftValue;
	}

	/**
	 * 获取时间选择器右滚轮的值
	 */
	public int getRightValue() {
		return mInitialRightValue;
	}

	/**
	 * 1 hides the right wheel and 2 shows both; any other count leaves visibility unchanged.
	 */
	public void setWheelNumber(final int wheelNum) {
		if (wheelNum == 1) {
			mLeftWheel.setVisibility(View.VISIBLE);
			mRightWheel.setVisibility(View.GONE);
		} else if (wheelNum == 2) {
			mLeftWheel.setVisibility(View.VISIBLE);
			mRightWheel.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Kept by reference and read only when initView or justRefreshRightwheel builds an adapter, so
	 * later edits to the list take effect only then.
	 */
	public void setLeftDatas(final List<String> leftDatas) {
		this.leftDatas = leftDatas;
	}

	public void setRightDatas(final List<String> rightDatas) {
		this.rightDatas = rightDatas;
	}
}
