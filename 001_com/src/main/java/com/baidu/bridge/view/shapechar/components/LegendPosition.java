package com.baidu.bridge.view.shapechar.components;

public enum LegendPosition {
    /**
     * NONE drops the legend rows and their height; PIECHART_BELOW_LIST shows one row per label
     * under the pie.
     */
    NONE, PIECHART_BELOW_LIST
}
