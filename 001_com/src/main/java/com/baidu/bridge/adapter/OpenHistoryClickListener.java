/*
 * Opens the chat history screen on tap, passing the current chat id from Chat.chatImid and the
 * adapter's group flag as extras.
 */
package com.baidu.bridge.adapter;

import android.content.Intent;
import android.view.View;

import com.baidu.bridge.BaseActivity;
import com.baidu.bridge.R;
import com.baidu.bridge.activities.Chat;
import com.baidu.bridge.activities.History;

class OpenHistoryClickListener implements View.OnClickListener {
    final ChatListViewAdapter owner;

    OpenHistoryClickListener(ChatListViewAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(owner.context, History.class);
        intent.putExtra("history_intent_friendId", Chat.chatImid);
        intent.putExtra("history_intent_isgroup", owner.isGroup);
        owner.context.startActivity(intent);
        // The slide animation is applied to whichever activity BaseActivity reports as on top,
        // right after the start call.
        BaseActivity.getTopActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }
}
