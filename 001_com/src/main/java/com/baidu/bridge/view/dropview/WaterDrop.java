package com.baidu.bridge.view.dropview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 未读数的红色小圆点。拖拽消除没有实现：调用方只把它关掉（setDrag(false)）
 */
public class WaterDrop extends TextView {

    public WaterDrop(Context context, AttributeSet attrs) {
        super(context, attrs);
        GradientDrawable background = new GradientDrawable();
        // A 100px radius turns any badge up to 200px tall into a circle or pill.
        background.setCornerRadius(100f);
        background.setColor(Color.RED);
        setBackgroundDrawable(background);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        // Minimum width of 16dp, e.g. 32px at density 2, keeps a one-digit count round.
        setMinWidth((int) (getResources().getDisplayMetrics().density * 16));
    }

    public void setDrag(boolean drag) {
    }
}
