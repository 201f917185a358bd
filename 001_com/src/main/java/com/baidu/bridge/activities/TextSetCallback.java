package com.baidu.bridge.activities;

import com.c.a.an;
import com.c.a.au;

class TextSetCallback implements au {
    final VoiceTransferActivity voiceTransferActivity;
    final String content;

    TextSetCallback(VoiceTransferActivity voiceTransferActivity, String content) {
        this.voiceTransferActivity = voiceTransferActivity;
        this.content = content;
    }

    @Override
    public void a(an result) {
        int value = (Integer) result.l();
        String subText = content.substring(0, value);
        voiceTransferActivity.contentText.setText(subText);
    }
}
