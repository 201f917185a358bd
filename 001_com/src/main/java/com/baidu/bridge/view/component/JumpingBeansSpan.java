package com.baidu.bridge.view.component;

import android.animation.ValueAnimator;
import android.text.TextPaint;
import android.text.style.SuperscriptSpan;
import android.widget.TextView;

import java.lang.ref.WeakReference;

/**
 * 跳动的一个字符：周期性地上移基线
 */
final class JumpingBeansSpan extends SuperscriptSpan implements ValueAnimator.AnimatorUpdateListener {

    /**
     * Weak, so the running animator does not keep the view alive. Once the view is gone, the span
     * stops itself.
     */
    private final WeakReference<TextView> textView;
    private final ValueAnimator animator;
    private int shift;

    JumpingBeansSpan(TextView textView, int period, int delay) {
        this.textView = new WeakReference<TextView>(textView);
        // ascent is negative, so this lifts the character: an ascent of -28 px gives -14, a lift
        // of 14 px.
        int height = (int) (textView.getPaint().ascent() / 2);
        // The character rises and falls in the first two thirds of the period and rests for the
        // last third.
        animator = ValueAnimator.ofInt(0, height, 0, 0);
        animator.setDuration(period);
        animator.setStartDelay(delay);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(this);
        animator.start();
    }

    @Override
    public void updateMeasureState(TextPaint tp) {
        // Adds to the existing shift rather than replacing it, so other shifts on the same
        // character are kept.
        tp.baselineShift += shift;
    }

    @Override
    public void updateDrawState(TextPaint tp) {
        tp.baselineShift += shift;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        TextView view = textView.get();
        if (view == null) {
            stop();
            return;
        }
        shift = (Integer) animation.getAnimatedValue();
        view.invalidate();
    }

    void stop() {
        animator.removeAllUpdateListeners();
        animator.cancel();
        // Back to the baseline on the next draw.
        shift = 0;
    }
}
