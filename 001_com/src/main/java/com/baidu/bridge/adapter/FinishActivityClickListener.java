/*
 * Closes the image viewer: a click finishes the activity held by the owning pager adapter.
 */
package com.baidu.bridge.adapter;

import android.view.View;

class FinishActivityClickListener implements View.OnClickListener {
    final ChatImagePagerAdapter owner;

    FinishActivityClickListener(ChatImagePagerAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.activity.finish();
    }
}
