package com.baidu.bridge.view.shapechar.listener;

import com.baidu.bridge.view.shapechar.data.PieEntry;

public interface OnChartValueSelectedListener {
    void onValueSelected(PieEntry entry, int dataSetIndex);

    void onNothingSelected();
}
