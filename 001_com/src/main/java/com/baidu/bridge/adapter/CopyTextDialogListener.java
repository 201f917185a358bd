/*
 * Handles a choice in a dialog about a message text, copying that text to the clipboard with the
 * owning adapter's context.
 */
package com.baidu.bridge.adapter;

import android.content.DialogInterface;

import com.baidu.bridge.utils.ClipboardUtils;

class CopyTextDialogListener implements DialogInterface.OnClickListener {
    final ChatListViewAdapter owner;
    final String text;

    CopyTextDialogListener(ChatListViewAdapter owner, String text) {
        this.owner = owner;
        this.text = text;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            // Only the first option, index 0, copies; any other choice does nothing.
            case 0:
                ClipboardUtils.copyToClipboard(owner.context, text);
                break;
        }
    }
}
