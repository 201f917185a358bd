package com.baidu.bridge.view.component;

import com.baidu.bridge.utils.Smiley;

public interface EmojiDeleteListener {
    void onEmojiDeleted(Smiley smiley);
}
