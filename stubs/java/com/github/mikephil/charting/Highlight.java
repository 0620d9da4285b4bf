/*
 * Stand-in for the early, flat-package MPAndroidChart class com.github.mikephil.charting.Highlight
 * (no registry serves that API): the x index and data set of a highlighted value.
 */
package com.github.mikephil.charting;

public class Highlight {

    private final int mXIndex;
    private final int mDataSetIndex;

    public Highlight(int xIndex, int dataSetIndex) {
        mXIndex = xIndex;
        mDataSetIndex = dataSetIndex;
    }

    public int getXIndex() {
        return mXIndex;
    }

    public int getDataSetIndex() {
        return mDataSetIndex;
    }
}
