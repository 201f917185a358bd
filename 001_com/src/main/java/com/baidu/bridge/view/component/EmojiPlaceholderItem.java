package com.baidu.bridge.view.component;

import com.baidu.bridge.utils.Smiley;

public class EmojiPlaceholderItem extends Smiley {
    public EmojiPlaceholderItem() {
        super("", 0);
    }
}
