/*
 * Marker item that the emoji grid draws as a blank, empty cell.
 */
package com.baidu.bridge.view.component;

import com.baidu.rigel.util.OfflineSmileyParser.EmojiObject;

public class EmojiPlaceholderItem extends EmojiObject {
    public EmojiPlaceholderItem() {
        super("", "", null);
    }
}
