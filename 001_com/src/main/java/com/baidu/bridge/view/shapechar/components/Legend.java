package com.baidu.bridge.view.shapechar.components;

/** 饼图下方的标注说明。 */
public class Legend {
    /**
     * The position is read on every measure and draw; nothing relayouts the chart when it changes,
     * so the caller must request it.
     */
    private LegendPosition position = LegendPosition.PIECHART_BELOW_LIST;
    private LegendForm form = LegendForm.CIRCLE;

    public void setPosition(LegendPosition position) {
        this.position = position;
    }

    public LegendPosition getPosition() {
        return position;
    }

    public void setForm(LegendForm form) {
        this.form = form;
    }

    public LegendForm getForm() {
        return form;
    }
}
