/*
 * Wraps a BaseAdapter in a bottom swing-in animation and forwards every pinned-header call to the
 * wrapped adapter.
 */
package com.baidu.bridge.adapter;

import android.view.View;
import android.widget.BaseAdapter;

import com.baidu.bridge.view.listviewanimations.SwingBottomInAnimationAdapter;
import com.baidu.bridge.view.swipemenulistview.PinnedHeaderListView;

public class AnimationAdapter extends SwingBottomInAnimationAdapter implements PinnedHeaderListView.PinnedHeaderAdapter {
    private PinnedHeaderListView.PinnedHeaderAdapter mAdapter;

    public AnimationAdapter(BaseAdapter adapter) {
        super(adapter);
        // The wrapped adapter must also implement PinnedHeaderAdapter; otherwise this cast throws
        // ClassCastException at construction.
        mAdapter = (PinnedHeaderListView.PinnedHeaderAdapter) adapter;
    }

    @Override
    public int getPinnedHeaderState(int position) {
        return mAdapter.getPinnedHeaderState(position);
    }

    @Override
    public void configurePinnedHeader(View header, int position, int alpha) {
        mAdapter.configurePinnedHeader(header,position,alpha);
    }

    @Override
    public void configureHeader(View header, int position) {
        mAdapter.configureHeader(header,position);
    }
}
