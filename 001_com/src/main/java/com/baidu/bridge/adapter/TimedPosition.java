package com.baidu.bridge.adapter;

/**
 * Pairs a list position with a long time value, both set at construction, and keeps the owning
 * chat adapter.
 */
class TimedPosition {
    final ChatListViewAdapter adapter;
    int position = 0;
    long time = 0L;

    public TimedPosition(final ChatListViewAdapter chatAdapter, int _position, long _time) {
        this.adapter = chatAdapter;
        this.position = _position;
        this.time = _time;
    }
}
