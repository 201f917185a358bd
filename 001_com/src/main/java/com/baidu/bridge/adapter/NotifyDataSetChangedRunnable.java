package com.baidu.bridge.adapter;

class NotifyDataSetChangedRunnable implements Runnable {
    final ChatAdapter adapter;
    NotifyDataSetChangedRunnable(final ChatAdapter chatAdapter) {
        this.adapter = chatAdapter;
    }

    @Override
    public void run() {
        adapter.notifyDataSetChanged();
    }
}
