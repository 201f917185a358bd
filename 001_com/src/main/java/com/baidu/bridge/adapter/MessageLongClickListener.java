/*
 * On a long press, asks the owning chat adapter to run showShearPlate with the message text.
 */
package com.baidu.bridge.adapter;

import android.view.View;

class MessageLongClickListener implements View.OnLongClickListener {
    final ChatListViewAdapter owner;
    final String text;

    MessageLongClickListener(ChatListViewAdapter owner, String text) {
        this.owner = owner;
        this.text = text;
    }

    @Override
    public boolean onLongClick(View view) {
        owner.showShearPlate(text);
        // Returning false leaves the long press unconsumed.
        return false;
    }
}
