/*
 * Scroll listener that relays both scroll callbacks, with unchanged arguments, to
 * chat.chatListView so that view's own scroll handling runs.
 */
package com.baidu.bridge.activities;

import android.widget.AbsListView;

class ChatScrollListener implements AbsListView.OnScrollListener {
    final Chat chat;

    ChatScrollListener(Chat chat) {
        this.chat = chat;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // chat.chatListView must be set before the first scroll event, or this call throws.
        chat.chatListView.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        chat.chatListView.onScrollStateChanged(view, scrollState);
    }
}
