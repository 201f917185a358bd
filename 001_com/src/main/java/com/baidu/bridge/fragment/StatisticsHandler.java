/*
 * Turns MessageSender messages into updates of the fragment's hint bar, its refresh listener or
 * its no-authorization view; unknown message codes are ignored.
 */
package com.baidu.bridge.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.baidu.bridge.logic.DialogManager;
import com.baidu.bridge.msg.response.LoginResponse;

class StatisticsHandler extends Handler {

    final StatisticsFragment fragment;

    StatisticsHandler(StatisticsFragment ui) {
        this.fragment = ui;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case -16777215:
                fragment.topHint.setText("登录成功...");
                fragment.initevent();
                // The success text stays up for 700 ms before HideCheckNetRunnable hides the bar.
                postDelayed(new HideCheckNetRunnable(this), 700L);
                break;
            case -16777214:
                // With arg1 equal to 4, obj must be a LoginResponse; the break then skips the
                // failure hint, so only the upgrade dialog appears.
                if (msg.arg1 == 4) {
                    LoginResponse dataEntity = (LoginResponse) msg.obj;
                    // 弹出升级对话框
                    DialogManager.getInstance().showUpgradeDialog(fragment.getActivity(), dataEntity.okBtnText,
                        dataEntity.msg, dataEntity.okBtnUrl);
                    break;
                }
                ((StatisticsFragment) fragment).relativeCheckNet.setVisibility(View.VISIBLE);
                fragment.topHint.setText("登录失败...");
                break;
            case -16777201:
                ((StatisticsFragment) fragment).relativeCheckNet.setVisibility(View.VISIBLE);
                fragment.topHint.setText("正在尝试连接，请稍后");
                break;
            // Leads to the same view as a site-list status of 101.
            case 21761:
                fragment.updateNoAuthorization();
                break;
            default:
                break;
        }

    }
}
