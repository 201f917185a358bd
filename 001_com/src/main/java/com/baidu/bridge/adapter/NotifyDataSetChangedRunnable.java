package com.baidu.bridge.adapter;

/**
 * Runnable that, when run, tells the chat adapter its data changed so its attached list redraws.
 */
class NotifyDataSetChangedRunnable implements Runnable {
    final ChatListViewAdapter adapter;
    NotifyDataSetChangedRunnable(final ChatListViewAdapter chatAdapter) {
        this.adapter = chatAdapter;
    }

    @Override
    public void run() {
        adapter.notifyDataSetChanged();
    }
}
