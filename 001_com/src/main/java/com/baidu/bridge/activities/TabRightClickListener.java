/*
 * Mirror of TabLeftClickListener: it clears notifyFlag, switches to tab index 4, and applies the
 * other background pair and label colors.
 */
package com.baidu.bridge.activities;

import android.view.View;
import android.widget.TextView;

import com.baidu.bridge.R;
import com.baidu.bridge.utils.ResourceUtil;

class TabRightClickListener implements View.OnClickListener {
    final MainTabActivity activity;

    TabRightClickListener(MainTabActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        this.activity.notifyFlag = false;
        this.activity.switchTab(4);
        this.activity.visitorTab.setBackgroundResource(R.drawable.bqzxz);
        this.activity.convertTab.setBackgroundResource(R.drawable.bqywx);
        TextView fkTXT = (TextView) this.activity.findViewById(R.id.fktv);
        TextView gtTxt = (TextView) this.activity.findViewById(R.id.gttv);
        // These label colors are the reverse of the left listener's, so after either click exactly
        // one label uses the title bar color.
        gtTxt.setTextColor(ResourceUtil.getColor(R.color.white));
        fkTXT.setTextColor(ResourceUtil.getColor(R.color.titlebarcolor));
    }
}
