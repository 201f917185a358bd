/*
 * Writes each animated value into the activity window's alpha. This lets the 1.0 to 0.7 animation
 * from show dim the window. The same params object is changed and reapplied on every frame.
 */
package com.baidu.bridge.widget;

import android.view.WindowManager;

import com.nineoldandroids.animation.ValueAnimator;

class WindowDimListener implements ValueAnimator.AnimatorUpdateListener {

    final WindowManager.LayoutParams layoutParams;
    final VoicePopupWindow popup;
    
    WindowDimListener(VoicePopupWindow popup, WindowManager.LayoutParams layoutParams) {
        this.popup = popup;
        this.layoutParams = layoutParams;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float value = (Float) animation.getAnimatedValue();
        layoutParams.alpha = value;
        popup.activity.getWindow().setAttributes(layoutParams);
    }
}
