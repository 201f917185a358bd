/*
 * Click handler that acts only when the application is online and a user is logged in. It runs the
 * adapter's duplicate cleanup for the chat item and removes the item from the adapter's list if
 * present. It then asks the adapter to resend it as voice and refreshes the list. If either guard
 * fails, the list is left untouched.
 */
package com.baidu.bridge.adapter;

import android.view.View;

import com.baidu.bridge.BridgeApplication;
import com.baidu.bridge.data.UserManager;
import com.baidu.bridge.entity.ChatInformation;

class CheckedRemoveClickListener implements View.OnClickListener {

    final ChatListViewAdapter adapter;
    private ChatInformation information;
    private int position;

    public CheckedRemoveClickListener(ChatListViewAdapter adapter, ChatInformation _information, int _position) {
        this.adapter = adapter;
        this.information = _information;
        this.position = _position;

    }

    @Override
    public void onClick(View v) {
        if (!BridgeApplication.isOnline()) {
            return;
        }

        if (UserManager.getInstance().getUser() == null) {
            return;
        }
        adapter.tryToDeleteDuplicateDate(information);
        if (adapter.getChatInfoList().contains(information)) {
            adapter.getChatInfoList().remove(information);
        }
        adapter.reSendVoice(information);
        adapter.notifyDataSetChanged();
    }
}
