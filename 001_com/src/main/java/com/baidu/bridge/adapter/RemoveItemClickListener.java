/*
 * Click handler that acts only when a user is logged in. It runs the adapter's duplicate cleanup
 * for the chat item and removes the item from the adapter's list if present. It then sends the
 * item again through sendMsg and refreshes the list. Unlike the voice resend handler, it does not
 * check online status first.
 */
package com.baidu.bridge.adapter;

import android.view.View;

import com.baidu.bridge.data.UserManager;
import com.baidu.bridge.entity.ChatInformation;

class RemoveItemClickListener implements View.OnClickListener {

    final ChatListViewAdapter adapter;
    private ChatInformation information;
    private int position;

    public RemoveItemClickListener(ChatListViewAdapter adapter, ChatInformation _information, int _position) {
        this.adapter = adapter;
        this.information = _information;
        this.position = _position;

    }

    @Override
    public void onClick(View v) {
        if (UserManager.getInstance().getUser() != null) {
            adapter.tryToDeleteDuplicateDate(information);
            if (adapter.getChatInfoList().contains(information)) {
                adapter.getChatInfoList().remove(information);
            }
            adapter.sendMsg(information);
            adapter.notifyDataSetChanged();
        }
    }
}
