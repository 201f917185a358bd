/*
 * An image view that, when rounded is true, clips to a rounded rectangle with a 5-pixel radius and
 * draws a light grey 2-pixel outline before the normal image draw. rounded starts false, so by
 * default it draws as a plain ImageView.
 */
package com.baidu.bridge.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角图片
 */

public class RoundCornerImageView extends ImageView {
    private float radius = 5.0F;
    private boolean rounded = false;

    public RoundCornerImageView(Context context) {
        super(context);
    }

    public RoundCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundCornerImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        if (rounded) {
            Path path = new Path();
            RectF rec = new RectF(0.0F, 0.0F, this.getWidth(), this.getHeight());
            path.addRoundRect(rec, radius, radius, Path.Direction.CCW);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setAntiAlias(true);
            paint.setColor(Color.LTGRAY);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2.0F);
            // The clip stays active for super.onDraw, keeping the image inside the rounded
            // corners. The outline is drawn first, so opaque image pixels cover it, and half of
            // the stroke lies outside the clip.
            canvas.clipPath(path);
            canvas.drawRoundRect(rec, radius, radius, paint);
        }

        super.onDraw(canvas);
    }
}
