/*
 * Stand-in for the early, flat-package MPAndroidChart class com.github.mikephil.charting.ColorTemplate
 * (no registry serves that API): one list of colours per data set.
 */
package com.github.mikephil.charting;

import android.content.Context;

import java.util.ArrayList;

public class ColorTemplate {

    private final ArrayList<ArrayList<Integer>> mDataSetColors = new ArrayList<ArrayList<Integer>>();

    /** Adds the colours of the next data set, given as colour resource ids. */
    public void addDataSetColors(int[] colorResIds, Context context) {
        ArrayList<Integer> colors = new ArrayList<Integer>();
        for (int id : colorResIds) {
            colors.add(context.getResources().getColor(id));
        }
        mDataSetColors.add(colors);
    }

    public ArrayList<ArrayList<Integer>> getColors() {
        return mDataSetColors;
    }

    public ArrayList<Integer> getDataSetColors(int dataSetIndex) {
        return mDataSetColors.get(dataSetIndex);
    }
}
