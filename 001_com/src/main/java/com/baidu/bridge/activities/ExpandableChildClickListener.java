/*
 * Handles a tap on a child row of the common-words list: it reads the row's word text, appends it
 * to the chat input and closes the dialog.
 */
package com.baidu.bridge.activities;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.baidu.bridge.R;

class ExpandableChildClickListener implements ExpandableListView.OnChildClickListener {
    final Chat chat;

    ExpandableChildClickListener(Chat chat) {
        this.chat = chat;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        TextView tvWord = (TextView) v.findViewById(R.id.tvWordItem);
        String word = tvWord.getText().toString();
        chat.inputEdit.append(word);
        chat.commonWordsDialog.dismiss();
        // Returning true marks the click as handled.
        return true;
    }
}
