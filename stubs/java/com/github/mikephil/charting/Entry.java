/*
 * Stand-in for the early, flat-package MPAndroidChart class com.github.mikephil.charting.Entry
 * (no registry serves that API): one value of a data set at an x position.
 */
package com.github.mikephil.charting;

public class Entry {

    private final float mVal;
    private final float mXIndex;

    public Entry(float val, float xIndex) {
        mVal = val;
        mXIndex = xIndex;
    }

    public float getVal() {
        return mVal;
    }

    float getXIndex() {
        return mXIndex;
    }
}
