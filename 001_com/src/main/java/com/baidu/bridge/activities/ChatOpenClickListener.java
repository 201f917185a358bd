/*
 * Click listener bound to one list row that opens the Chat screen through the adapter's context,
 * passing that row's user id under the extra key chatUserImid.
 */
package com.baidu.bridge.activities;

import android.view.View;

import com.baidu.bridge.utils.ActivityUtils;

class ChatOpenClickListener implements View.OnClickListener {
    final SystemMessageAdapter adapter;
    final int     userImid;

    ChatOpenClickListener(SystemMessageAdapter adapter, int userImid){
        this.adapter = adapter;
        this.userImid = userImid;
    }

    @Override
    public void onClick(View v) {
        ActivityUtils.startActivityWithExtra(adapter.context, Chat.class, "chatUserImid", userImid);
    }
}
