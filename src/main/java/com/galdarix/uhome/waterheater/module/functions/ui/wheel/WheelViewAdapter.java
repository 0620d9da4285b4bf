/*
 * Gives a wheel its item count and item views by index, each reusing an optional convertView, plus
 * an empty-item view and data-change observer registration.
 */
package com.galdarix.uhome.waterheater.module.functions.ui.wheel;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public interface WheelViewAdapter {

	int getItemsCount();

	View getItem(int index, View convertView, ViewGroup parent);

	View getEmptyItem(View convertView, ViewGroup parent);

	void registerDataSetObserver(DataSetObserver observer);

	void unregisterDataSetObserver(DataSetObserver observer);

}
