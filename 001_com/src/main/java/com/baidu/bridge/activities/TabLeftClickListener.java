/*
 * Selects tab 0 with notifyFlag cleared and restyles the visitor and convert tabs and their two
 * labels. TabRightClickListener applies the opposite backgrounds and colors for tab 4.
 */
package com.baidu.bridge.activities;

import android.view.View;
import android.widget.TextView;

import com.baidu.bridge.R;
import com.baidu.bridge.utils.ResourceUtil;

/**
 * 会话下面的tab点击事件事件监听器
 *
 */
class TabLeftClickListener implements View.OnClickListener {
    final MainTabActivity activity;

    TabLeftClickListener(MainTabActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        this.activity.notifyFlag = false;
        this.activity.switchTab(0);
        this.activity.visitorTab.setBackgroundResource(R.drawable.bqzwx);
        this.activity.convertTab.setBackgroundResource(R.drawable.bqyyx);
        TextView fkTXT = (TextView) this.activity.findViewById(R.id.fktv);
        TextView gtTxt = (TextView) this.activity.findViewById(R.id.gttv);
        // The gttv label gets the title bar color and fktv gets white; the right listener sets the
        // reverse.
        gtTxt.setTextColor(ResourceUtil.getColor(R.color.titlebarcolor));
        fkTXT.setTextColor(ResourceUtil.getColor(R.color.white));
    }
}
