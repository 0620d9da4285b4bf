/*
 * Stand-in for the early, flat-package MPAndroidChart interface
 * com.github.mikephil.charting.OnChartValueSelectedListener (no registry serves that API).
 */
package com.github.mikephil.charting;

public interface OnChartValueSelectedListener {

    void onValuesSelected(Entry[] values, Highlight[] highlights);

    void onNothingSelected();
}
