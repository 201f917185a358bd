package com.baidu.bridge.view.shapechar.data;

import java.util.List;

/** 饼图的数据集：各块与颜色。 */
public class PieDataSet {
    final List<PieEntry> entries;
    final String label;
    /**
     * Gap in degrees, split half on each side of a slice.
     */
    float sliceSpace;
    List<Integer> colors;

    public PieDataSet(List<PieEntry> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    public void setSliceSpace(float degrees) {
        this.sliceSpace = degrees;
    }

    public void setColors(List<Integer> colors) {
        this.colors = colors;
    }

    public List<PieEntry> getEntries() {
        return entries;
    }

    public float getSliceSpace() {
        return sliceSpace;
    }

    public int getColor(int index) {
        if (colors == null || colors.isEmpty()) {
            // Grey is used for every index when no colours are set.
            return 0xffc9c9c9;
        }
        // Colours repeat: with 3 colours, index 3 uses the first.
        return colors.get(index % colors.size());
    }
}
