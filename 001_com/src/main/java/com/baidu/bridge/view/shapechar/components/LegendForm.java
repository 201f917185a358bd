package com.baidu.bridge.view.shapechar.components;

public enum LegendForm {
    CIRCLE
}
