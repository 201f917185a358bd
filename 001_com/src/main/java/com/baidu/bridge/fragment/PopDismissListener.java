/*
 * Plays the reverse rotation on the title's right image when the site pop-up closes, undoing the
 * rotation that RightOnClick starts on open; setFillAfter keeps the image at the animation's end
 * state.
 */
package com.baidu.bridge.fragment;

import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;

import com.baidu.bridge.R;

class PopDismissListener implements PopupWindow.OnDismissListener {

    final RightOnClick listener;

    PopDismissListener(RightOnClick listener) {
        this.listener = listener;
    }

    @Override
    public void onDismiss() {
        listener.fragment.animationRotateBack = AnimationUtils.loadAnimation(listener.fragment.getActivity(),
            R.anim.my_rotate_action_back);
        listener.fragment.animationRotateBack.setFillAfter(true);
        listener.fragment.titleLayout.getMsgTitleRightImg().startAnimation(listener.fragment.animationRotateBack);

    }

}
