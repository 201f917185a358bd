/*
 * Handles taps on the title's right area by showing a site-selection pop-up anchored to the title
 * bar. The pop-up is built once through PopWindowFactory, filled from the fragment's
 * mCurrentSites, and stored on the fragment for reuse. Each tap also starts the arrow's rotation
 * and reattaches the dismiss and item-click listeners.
 */
package com.baidu.bridge.fragment;

import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.baidu.bridge.R;
import com.baidu.bridge.adapter.SiteListAdapter;
import com.baidu.bridge.factory.PopWindowFactory;
import com.baidu.bridge.utils.NetworkUtil2;
import com.baidu.bridge.view.popwindow.PopWindowType;
import com.baidu.bridge.view.popwindow.StaticsSelectPopWindow;

class RightOnClick implements View.OnClickListener {

    final StatisticsFragment fragment;

    RightOnClick(StatisticsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // 判断网络是否可用,若可用则显示站点选择窗口
        if (NetworkUtil2.isLoggedInNetwork()) {
            // 判断站点选择Window是否为空
            if (fragment.staticsPopWindow != null) {
                fragment.staticsPopWindow.showAtAnchor(fragment.titleLayout);
            } else {
                // Runs only on the first tap; later taps reuse the stored window and its adapter.
                fragment.staticsPopWindow = PopWindowFactory.createPopWindow(fragment.context,
                    PopWindowType.STATICS_SELECT_POP);
                SiteListAdapter siteListAdapter = new SiteListAdapter(fragment.getActivity(), fragment.mCurrentSites);
                StaticsSelectPopWindow window = (StaticsSelectPopWindow) fragment.staticsPopWindow;
                window.staticsListView.setAdapter(siteListAdapter);
                // 当用户只有一个站点时不显示站点列表
                if (fragment.mCurrentSites.size() <= 1) {
                    window.staticsListView.setVisibility(View.GONE);
                }
                fragment.staticsPopWindow.showAtAnchor(fragment.titleLayout);
            }
            // 设置右侧图片旋转动画
            fragment.animationRotate = AnimationUtils.loadAnimation(fragment.context, R.anim.my_rotate_action);
            fragment.animationRotate.setFillAfter(true);
            fragment.titleLayout.getMsgTitleRightImg().startAnimation(fragment.animationRotate);
            // popWindow关闭时，动画向后旋转
            fragment.staticsPopWindow.setOnDismissListener(new PopDismissListener(this));
            // 站点点击事件
            ((StaticsSelectPopWindow) fragment.staticsPopWindow).staticsListView
                .setOnItemClickListener(new SiteItemClickListener(this));
        } else {
            Toast.makeText(fragment.context, "当前网络不可用，请检查您的网络设置", Toast.LENGTH_SHORT).show();
        }
    }
}
