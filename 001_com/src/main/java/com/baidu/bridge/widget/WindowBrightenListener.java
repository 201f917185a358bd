/*
 * Writes each animated value into the activity window's alpha. This lets the 0.7 to 1.0 animation
 * from restoreWindowAlpha brighten the window. The same params object is changed and reapplied on
 * every frame.
 */
package com.baidu.bridge.widget;

import android.view.WindowManager;

import com.nineoldandroids.animation.ValueAnimator;

class WindowBrightenListener implements ValueAnimator.AnimatorUpdateListener {

    final WindowManager.LayoutParams layoutParams;
    final VoicePopupWindow popup;
    
    WindowBrightenListener(VoicePopupWindow popup, WindowManager.LayoutParams layoutParams) {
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
