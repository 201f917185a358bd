package com.baidu.bridge.view.component;

import com.baidu.bridge.utils.Smiley;

public class EmojiDeleteItem extends Smiley {
    public EmojiDeleteItem() {
        super("", 0);
    }
}
