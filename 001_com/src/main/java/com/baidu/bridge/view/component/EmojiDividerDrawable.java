/*
 * Solid-colour divider for the emoji panel. It reports a fixed intrinsic size: 1 pixel high and 8
 * dip wide, converted to pixels.
 */
package com.baidu.bridge.view.component;

import android.graphics.drawable.ColorDrawable;

import com.baidu.bridge.utils.ResourceUtil;

class EmojiDividerDrawable extends ColorDrawable {
    final EmojiPanel panel;

    EmojiDividerDrawable(EmojiPanel panel, int color) {
        super(color);
        this.panel = panel;
    }

    @Override
    public int getIntrinsicHeight() {
        // The height is in raw pixels, so the line stays one pixel thick on every density.
        return 1;
    }

    @Override
    public int getIntrinsicWidth() {
        return (int) ResourceUtil.dipToPx(8);
    }
}
