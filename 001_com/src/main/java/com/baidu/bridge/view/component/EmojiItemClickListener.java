/*
 * Routes a tap on an emoji grid cell to one of the panel's two listeners. The delete marker goes
 * to the delete listener and every other item goes to the select listener. A missing listener
 * makes the tap a no-op.
 */
package com.baidu.bridge.view.component;

import android.view.View;
import android.widget.AdapterView;

import com.baidu.rigel.util.OfflineSmileyParser.EmojiObject;

class EmojiItemClickListener implements AdapterView.OnItemClickListener {
    final EmojiPanel panel;

    EmojiItemClickListener(EmojiPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        EmojiObject smiley = (EmojiObject) parent.getItemAtPosition(position);

        // Placeholder cells are not delete markers, so tapping one is passed to the select
        // listener like any other emoji.
        if (smiley instanceof EmojiDeleteItem) {
            if (this.panel.deleteListener != null) {
                this.panel.deleteListener.onEmojiDeleted(smiley);
            }
        } else {
            if (this.panel.emojiListener != null) {
                this.panel.emojiListener.onEmojiSelected(smiley);
            }
        }
    }
}
