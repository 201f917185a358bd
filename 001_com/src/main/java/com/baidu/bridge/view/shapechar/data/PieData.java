package com.baidu.bridge.view.shapechar.data;

import java.util.List;

/** 饼图数据：图例文字与数据集。 */
public class PieData {
    final List<String> xVals;
    final PieDataSet dataSet;

    public PieData(List<String> xVals, PieDataSet dataSet) {
        this.xVals = xVals;
        this.dataSet = dataSet;
    }

    public List<String> getXVals() {
        return xVals;
    }

    public PieDataSet getDataSet() {
        return dataSet;
    }

    /**
     * Recomputed on each call; a total of 0 (no entries, or all zero) makes PieChart draw no
     * slices.
     */
    public float getTotal() {
        float total = 0;
        for (PieEntry e : dataSet.getEntries()) {
            total += e.getValue();
        }
        return total;
    }
}
