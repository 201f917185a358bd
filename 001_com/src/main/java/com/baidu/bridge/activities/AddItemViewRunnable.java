/*
 * Sizes a filler text view at the bottom of the message details column from the measured heights
 * of the outer frame, the column and the title bar. Any filler left from an earlier run is
 * replaced.
 */
package com.baidu.bridge.activities;

import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

class AddItemViewRunnable implements Runnable {
    final MsgDetailsActivity activity;
    final TextView textView;

    AddItemViewRunnable(MsgDetailsActivity msgDetailsActivity, TextView textView) {
        this.activity = msgDetailsActivity;
        this.textView = textView;
    }

    @Override
    public void run() {
        this.activity.scrollIndex = this.activity.frameAll.getHeight();
        this.activity.counter = this.activity.linearAll.getHeight();
        // Drop a previously added filler view before measuring again
        if (this.activity.linearAll.getChildCount() > 6) {
            TextView viewLeave = (TextView) this.activity.linearAll.getChildAt(6);
            // Child index 6 is treated as the earlier filler. The column's fixed height is cut by
            // the filler's height before it is removed, so counter measures only the real content
            // again.
            this.activity.linearAll.setLayoutParams(new FrameLayout.LayoutParams(-1, this.activity.counter - viewLeave.getHeight()));
            this.activity.linearAll.removeView(viewLeave);
            this.activity.counter -= viewLeave.getHeight();
        }
        // Fill the remaining space so the content can be scrolled past the title bar
        int offset = this.activity.scrollIndex - this.activity.counter;
        if (offset > 0) {
            // Example: frame 1000, content 900 and title 120 give offset 100, which is below the
            // title height, so the filler is 220 tall. An offset of 300 would give a filler of
            // 300.
            if (offset < this.activity.titleLayout.getHeight()) {
                this.textView.setLayoutParams(new LinearLayout.LayoutParams(-1, this.activity.titleLayout.getHeight() + offset));
            } else {
                this.textView.setLayoutParams(new LinearLayout.LayoutParams(-1, offset));
            }
            this.activity.linearAll.addView(this.textView);
            return;
        }
        // When the content is already as tall as the frame or taller, it still gets a filler as
        // high as the title bar. A width of -1 is MATCH_PARENT.
        this.textView.setLayoutParams(new LinearLayout.LayoutParams(-1, this.activity.titleLayout.getHeight()));
        this.activity.linearAll.addView(this.textView);
    }
}
