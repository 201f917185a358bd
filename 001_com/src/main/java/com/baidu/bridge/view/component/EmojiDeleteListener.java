/*
 * Receives the delete marker item when the grid's delete cell is tapped.
 */
package com.baidu.bridge.view.component;

import com.baidu.rigel.util.OfflineSmileyParser.EmojiObject;

public interface EmojiDeleteListener {
    void onEmojiDeleted(EmojiObject smiley);
}
