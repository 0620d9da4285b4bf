/*
 * Backs a wheel with an array by binding each element's String.valueOf text into a centred
 * TextView, reusing the passed view when it is a TextView. Indexes outside the array return null,
 * so the wheel falls back to getEmptyItem, which shows blank text in the same styling.
 */
package com.galdarix.uhome.waterheater.module.functions.ui.wheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Wheel adapter over an array: each item is shown as a centred text line.
 */
public class ArrayWheelAdapter<T> implements WheelViewAdapter {

	private final Context mContext;
	private final T[] mItems;
	private int mTextColor = Color.BLACK;
	/** 字号，单位 sp */
	private int mTextSize = 24;

	public ArrayWheelAdapter(Context context, T[] items) {
		mContext = context;
		mItems = items;
	}

	public void setTextColor(int textColor) {
		mTextColor = textColor;
	}

	public void setTextSize(int textSize) {
		mTextSize = textSize;
	}

	@Override
	public int getItemsCount() {
		return mItems.length;
	}

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		if (index < 0 || index >= mItems.length) {
			return null;
		}
		TextView view = textView(convertView);
		// A null element shows as the text "null".
		view.setText(String.valueOf(mItems[index]));
		return view;
	}

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		TextView view = textView(convertView);
		view.setText("");
		return view;
	}

	private TextView textView(View convertView) {
		TextView view;
		if (convertView instanceof TextView) {
			view = (TextView) convertView;
		} else {
			view = new TextView(mContext);
			// Full width lets centred gravity centre the text across the whole wheel.
			view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		// Style is reapplied on every bind, so a color or size set later reaches recycled views on
		// their next bind.
		view.setGravity(Gravity.CENTER);
		view.setTextColor(mTextColor);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTextSize);
		return view;
	}

	/** The array never changes, so observers are never called. */
	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
	}
}
