package com.baidu.bridge.view.shapechar.data;

/** 饼图的一块：数值、序号、附带的名称。 */
public class PieEntry {
    private final float value;
    private final int xIndex;
    private final Object data;

    public PieEntry(float value, int xIndex, Object data) {
        this.value = value;
        this.xIndex = xIndex;
        this.data = data;
    }

    public float getValue() {
        return value;
    }

    public Object getData() {
        return data;
    }
}
