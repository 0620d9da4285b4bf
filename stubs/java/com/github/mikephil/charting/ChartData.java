/*
 * Stand-in for the early, flat-package MPAndroidChart class com.github.mikephil.charting.ChartData
 * (no registry serves that API): the x labels and the data sets of a chart.
 */
package com.github.mikephil.charting;

import java.util.ArrayList;

public class ChartData {

    private final ArrayList<String> mXVals;
    private final ArrayList<DataSet> mDataSets;

    public ChartData(ArrayList<String> xVals, ArrayList<DataSet> dataSets) {
        mXVals = xVals == null ? new ArrayList<String>() : xVals;
        mDataSets = dataSets == null ? new ArrayList<DataSet>() : dataSets;
    }

    public ArrayList<DataSet> getDataSets() {
        return mDataSets;
    }

    public int getDataSetCount() {
        return mDataSets.size();
    }

    public int getXValCount() {
        return mXVals.size();
    }

    public ArrayList<String> getXVals() {
        return mXVals;
    }
}
