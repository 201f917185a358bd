package com.baidu.bridge.adapter;

import android.view.View;

class MessageLongClickListener implements View.OnLongClickListener {
    final ChatAdapter owner;
    final String text;

    MessageLongClickListener(ChatAdapter owner, String text) {
        this.owner = owner;
        this.text = text;
    }

    @Override
    public boolean onLongClick(View view) {
        owner.showCopyDialog(text);
        return false;
    }
}
