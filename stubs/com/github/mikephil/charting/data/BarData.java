// Stand-in for MPAndroidChart (v2 API), which is not served: the x labels and the one data set of a bar chart.
package com.github.mikephil.charting.data;

import java.util.List;

public class BarData {
    private final List<String> xVals;
    private final BarDataSet dataSet;

    public BarData(List<String> xVals, BarDataSet dataSet) {
        this.xVals = xVals;
        this.dataSet = dataSet;
    }

    public int getXValCount() {
        return xVals == null ? 0 : xVals.size();
    }

    public BarDataSet getDataSet() {
        return dataSet;
    }
}
