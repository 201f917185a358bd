package com.baidu.bridge.view.shapechar.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.bridge.view.shapechar.components.Legend;
import com.baidu.bridge.view.shapechar.components.LegendPosition;
import com.baidu.bridge.view.shapechar.data.PieData;
import com.baidu.bridge.view.shapechar.data.PieDataSet;
import com.baidu.bridge.view.shapechar.data.PieEntry;
import com.baidu.bridge.view.shapechar.listener.OnChartValueSelectedListener;

import java.util.List;

/**
 * 统计页的饼图：按各块数值画扇形，中间留孔写中心文字，下方列出标注说明。
 */
public class PieChart extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Legend legend = new Legend();
    private final RectF circle = new RectF();
    private PieData data;
    private OnChartValueSelectedListener selectedListener;
    private String centerText = "";
    private boolean holeTransparent;
    private boolean drawHole = true;
    private boolean drawCenterText = true;
    private boolean drawYValues = true;
    /**
     * Hole radius as a percent of the pie radius; 50 means half.
     */
    private float holeRadiusPercent = 50f;
    /**
     * Degrees clockwise from 3 o'clock, the canvas convention; 270 starts the first slice at 12
     * o'clock.
     */
    private float rotationAngle = 270f;
    /**
     * Fraction from 0 to 1 that scales every sweep; 1 draws the full pie.
     */
    private float phase = 1f;
    private int selectedIndex = -1;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHoleColorTransparent(boolean transparent) {
        holeTransparent = transparent;
    }

    public void setHoleRadius(float percent) {
        holeRadiusPercent = percent;
    }

    public void setDescription(String desc) {
    }

    public void setDrawYValues(boolean enabled) {
        drawYValues = enabled;
    }

    public void setDrawCenterText(boolean enabled) {
        drawCenterText = enabled;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
    }

    public void setRotationAngle(float angle) {
        rotationAngle = angle;
    }

    public void setRotationEnabled(boolean enabled) {
    }

    public void setUsePercentValues(boolean enabled) {
    }

    public void setCenterText(String text) {
        centerText = text == null ? "" : text;
        invalidate();
    }

    public void setData(PieData data) {
        this.data = data;
        selectedIndex = -1;
        invalidate();
    }

    public PieData getData() {
        return data;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) {
        selectedListener = l;
    }

    /** null 取消所有选中。 */
    public void highlightValues(PieEntry[] entries) {
        // Every call clears the selection, whatever is passed.
        selectedIndex = -1;
        invalidate();
    }

    public void animateXY(int durationX, int durationY) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        // One animator serves both axes, grows the pie from empty to full, and runs for the longer
        // duration.
        animator.setDuration(Math.max(durationX, durationY));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phase = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    private float density() {
        return getResources().getDisplayMetrics().density;
    }

    private int legendLines() {
        if (data == null || legend.getPosition() == LegendPosition.NONE) {
            return 0;
        }
        // One legend row per x label.
        return data.getXVals().size();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // With an unspecified height the chart is square. Legend rows of 22dp are added below it,
        // e.g. 3 labels at density 2 add 132px.
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? width : MeasureSpec.getSize(heightMeasureSpec);
        height += (int) (legendLines() * 22 * density());
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float d = density();
        float legendHeight = legendLines() * 22 * d;
        float chartHeight = getHeight() - legendHeight;
        // Leaves a 10dp margin: a 400px by 400px chart area at density 2 gives a radius of 180.
        float radius = Math.min(getWidth(), chartHeight) / 2f - 10 * d;
        if (data == null || radius <= 0) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = chartHeight / 2f;
        circle.set(cx - radius, cy - radius, cx + radius, cy + radius);
        PieDataSet set = data.getDataSet();
        List<PieEntry> entries = set.getEntries();
        float total = data.getTotal();
        float angle = rotationAngle;
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * d);
        for (int i = 0; i < entries.size(); i++) {
            // Sweeps are proportional to value: 30 and 70 give 108° and 252° at full phase. A zero
            // total draws no slices.
            float sweep = total == 0 ? 0 : entries.get(i).getValue() / total * 360f * phase;
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(set.getColor(i));
            RectF r = circle;
            if (i == selectedIndex) {
                // The selected slice is drawn on a copy grown by 6dp on each side, so circle stays
                // the hit-test area.
                r = new RectF(circle);
                r.inset(-6 * d, -6 * d);
            }
            // Half the space is taken from each edge: 2° on a 108° slice draws 104° starting 1°
            // later. Slices no wider than the space get no gap.
            float space = sweep > set.getSliceSpace() ? set.getSliceSpace() / 2f : 0;
            canvas.drawArc(r, angle + space, sweep - space * 2, true, paint);
            if (drawYValues && sweep > 0) {
                double mid = Math.toRadians(angle + sweep / 2);
                // Labels sit midway across the ring, at 0.75 of the radius for a 50% hole and 0.6
                // with no hole.
                float tr = radius * (drawHole ? (1 + holeRadiusPercent / 100f) / 2f : 0.6f);
                paint.setColor(Color.WHITE);
                // The entry's own value is printed with "%" appended; no share is computed.
                canvas.drawText(entries.get(i).getValue() + "%", cx + (float) (tr * Math.cos(mid)),
                        cy + (float) (tr * Math.sin(mid)), paint);
            }
            angle += sweep;
        }
        if (drawHole) {
            paint.setColor(holeTransparent ? 0xfff8f8f8 : Color.WHITE);
            canvas.drawCircle(cx, cy, radius * holeRadiusPercent / 100f, paint);
        }
        if (drawCenterText) {
            paint.setColor(Color.DKGRAY);
            paint.setTextSize(14 * d);
            String[] lines = centerText.split("\n");
            // Centres the block of lines: two lines at density 2 put the first baseline at cy - 8
            // and the second at cy + 28.
            float y = cy - (lines.length - 1) * 9 * d + 5 * d;
            for (String line : lines) {
                canvas.drawText(line, cx, y, paint);
                y += 18 * d;
            }
        }
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setTextSize(13 * d);
        // The legend starts 16dp below the chart area and adds a row every 22dp, matching
        // onMeasure.
        float y = chartHeight + 16 * d;
        for (int i = 0; i < legendLines(); i++) {
            // Legend colours cycle exactly like the slice colours, so dot i matches slice i.
            paint.setColor(set.getColor(i));
            canvas.drawCircle(20 * d, y - 4 * d, 5 * d, paint);
            paint.setColor(Color.DKGRAY);
            canvas.drawText(data.getXVals().get(i), 32 * d, y, paint);
            y += 22 * d;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without data or a listener, touches get default View handling.
        if (data == null || selectedListener == null) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() != MotionEvent.ACTION_UP) {
            // DOWN and MOVE are consumed so that the UP arrives here.
            return true;
        }
        float dx = event.getX() - circle.centerX();
        float dy = event.getY() - circle.centerY();
        double dist = Math.sqrt(dx * dx + dy * dy);
        // A tap outside the unenlarged pie or inside the hole clears the selection.
        if (dist > circle.width() / 2f || (drawHole && dist < circle.width() / 2f * holeRadiusPercent / 100f)) {
            selectedIndex = -1;
            selectedListener.onNothingSelected();
            invalidate();
            return true;
        }
        float touchAngle = (float) Math.toDegrees(Math.atan2(dy, dx));
        // Because y grows downward, atan2 measures clockwise from 3 o'clock, as drawing does; the
        // result is shifted by rotation and normalised to 0..360. Example: straight up gives -90,
        // minus 270 gives -360, which is 0, the start of the first slice.
        float rel = ((touchAngle - rotationAngle) % 360 + 360) % 360;
        List<PieEntry> entries = data.getDataSet().getEntries();
        float total = data.getTotal();
        float start = 0;
        for (int i = 0; i < entries.size(); i++) {
            // Cumulative slice ends at full phase; slice gaps are not subtracted, so a tap in a
            // gap selects one of its neighbours.
            start += entries.get(i).getValue() / total * 360f;
            if (rel <= start) {
                selectedIndex = i;
                selectedListener.onValueSelected(entries.get(i), 0);
                break;
            }
        }
        invalidate();
        return true;
    }
}
