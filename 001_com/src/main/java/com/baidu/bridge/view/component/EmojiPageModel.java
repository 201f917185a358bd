/*
 * Holds the emoji for one panel page. A full page has 27 emoji. When the grid asks for items, the
 * page is padded with placeholders up to 27 and the delete marker is appended, so the grid always
 * gets 28 cells.
 */
package com.baidu.bridge.view.component;

import com.baidu.rigel.util.OfflineSmileyParser.EmojiObject;

import java.util.ArrayList;
import java.util.List;

public class EmojiPageModel {
    private final List items = new ArrayList(); /* <Smiley> */
    private boolean built = false;
    private List pageItems;

    public void addItem(EmojiObject smiley) {
        this.items.add(smiley);
    }

    /**
     * A page counts as full only at exactly 27 emoji.
     */
    public boolean isFull() {
        return this.items.size() == 27;
    }

    public int size() {
        return this.items.size();
    }

    public List getPageItems() {
        if (!this.built) {
            this.pageItems = new ArrayList();
            this.pageItems.addAll(this.items);

            // pad the page up to 27 icons before the delete button
            if (this.pageItems.size() < 27) {
                // L is fixed before the loop because every add grows the list. With 20 emoji, L is
                // 7, giving 27 cells, and the delete marker makes 28.
                for (int i = 0, L = 27 - this.pageItems.size(); i < L; ++i) {
                    this.pageItems.add(new EmojiPlaceholderItem());
                }
            }

            // The delete marker always takes the last cell, after any placeholders.
            this.pageItems.add(new EmojiDeleteItem());
        }

        return this.pageItems;
    }
}
