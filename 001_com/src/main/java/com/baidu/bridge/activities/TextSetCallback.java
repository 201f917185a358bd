/*
 * Animation update listener that reveals content a piece at a time: each frame takes the animated
 * integer as a length and shows that many leading characters in contentText.
 */
package com.baidu.bridge.activities;

import com.nineoldandroids.animation.ValueAnimator;

class TextSetCallback implements ValueAnimator.AnimatorUpdateListener {
    final VoiceTransferActivity voiceTransferActivity;
    final String content;

    TextSetCallback(VoiceTransferActivity voiceTransferActivity, String content) {
        this.voiceTransferActivity = voiceTransferActivity;
        this.content = content;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator result) {
        int value = (Integer) result.getAnimatedValue();
        // The value must stay between 0 and the length of content, or substring throws.
        String subText = content.substring(0, value);
        voiceTransferActivity.contentText.setText(subText);
    }
}
