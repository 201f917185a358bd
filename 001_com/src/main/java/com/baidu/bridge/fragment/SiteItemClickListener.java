/*
 * Switches the statistics pages to the site tapped in the pop-up list, then closes the pop-up.
 */
package com.baidu.bridge.fragment;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.AdapterView;

import com.baidu.bridge.entity.SiteEntity;
import com.baidu.bridge.utils.Counters;

class SiteItemClickListener implements android.widget.AdapterView.OnItemClickListener {

    final RightOnClick listener;

    SiteItemClickListener(RightOnClick listener) {
        this.listener = listener;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (listener.fragment.mCurrentSites.size() != 0) {
            // position indexes mCurrentSites directly, because the adapter was built from that
            // list; the size check skips the switch when the list is empty.
            listener.fragment.titleLayout.setRightText(((SiteEntity) listener.fragment.mCurrentSites.get(position)).url);
            listener.fragment.contentPager.removeAllViews();
            listener.fragment.contentPager.clearDisappearingChildren();
            // Stored so that handlerResponse reopens the same site after a refresh, until
            // onDestroy resets it.
            Counters.secondCounter = position;
            listener.fragment.updateViewPage(position);
        }
        listener.fragment.staticsPopWindow.dismiss();
    }
}
