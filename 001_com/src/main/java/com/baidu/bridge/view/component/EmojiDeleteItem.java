/*
 * Marker item that the emoji grid draws as the delete button.
 */
package com.baidu.bridge.view.component;

import com.baidu.rigel.util.OfflineSmileyParser.EmojiObject;

public class EmojiDeleteItem extends EmojiObject {
    public EmojiDeleteItem() {
        super("", "", null);
    }
}
