/*
 * Maps pull-to-refresh gestures to message navigation. Pulling from the start shows the previous
 * message and pulling from the end shows the next one; both calls pass the activity's handler.
 */
package com.baidu.bridge.activities;

import com.baidu.bridge.view.pulltorefresh.OnRefreshListener;
import com.baidu.bridge.view.pulltorefresh.PullToRefreshBase;

class MsgDetailsPullRefreshListener implements OnRefreshListener {
    final MsgDetailsActivity activity;

    MsgDetailsPullRefreshListener(MsgDetailsActivity msgDetailsActivity) {
        this.activity = msgDetailsActivity;
    }

    @Override
    public void onPullStartToRefresh(PullToRefreshBase pullToRefreshBase) {
        this.activity.showPrevious(this.activity.handler);
    }

    @Override
    public void onPullEndToRefresh(PullToRefreshBase pullToRefreshBase) {
        this.activity.showNext(this.activity.handler);
    }
}
