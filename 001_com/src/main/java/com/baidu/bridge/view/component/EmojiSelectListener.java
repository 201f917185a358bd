package com.baidu.bridge.view.component;

import com.baidu.bridge.utils.Smiley;

public interface EmojiSelectListener {
    void onEmojiSelected(Smiley smiley);
}
