/*
 * Receives the emoji chosen from the grid, excluding the delete marker.
 */
package com.baidu.bridge.view.component;

import com.baidu.rigel.util.OfflineSmileyParser.EmojiObject;

public interface EmojiSelectListener {
    void onEmojiSelected(EmojiObject smiley);
}
