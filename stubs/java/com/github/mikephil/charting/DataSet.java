/*
 * Stand-in for the early, flat-package MPAndroidChart class com.github.mikephil.charting.DataSet
 * (no registry serves that API): the entries of one line; the type picks its colours.
 */
package com.github.mikephil.charting;

import java.util.ArrayList;

public class DataSet {

    private final ArrayList<Entry> mYVals;
    private final int mType;

    public DataSet(ArrayList<Entry> yVals, int type) {
        mYVals = yVals == null ? new ArrayList<Entry>() : yVals;
        mType = type;
    }

    public ArrayList<Entry> getYVals() {
        return mYVals;
    }

    int getType() {
        return mType;
    }

    /** The value of the entry nearest to xIndex, NaN for an empty set. */
    public float getYValForXIndex(float xIndex) {
        Entry e = getEntryForXIndex(xIndex);
        return e == null ? Float.NaN : e.getVal();
    }

    /** The entry whose x lies nearest to xIndex, null for an empty set. */
    public Entry getEntryForXIndex(float xIndex) {
        Entry nearest = null;
        for (Entry e : mYVals) {
            if (nearest == null || Math.abs(e.getXIndex() - xIndex) < Math.abs(nearest.getXIndex() - xIndex)) {
                nearest = e;
            }
        }
        return nearest;
    }
}
