/*
 * Hides the fragment's network hint bar; StatisticsHandler posts it 700 ms after a login-success
 * message, so the success text stays visible for that delay.
 */
package com.baidu.bridge.fragment;

import android.view.View;

class HideCheckNetRunnable implements Runnable {

    final StatisticsHandler handler;

    HideCheckNetRunnable(StatisticsHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {

        StatisticsFragment fragment = ((StatisticsFragment) handler.fragment);
        fragment.relativeCheckNet.setVisibility(View.GONE);
    }
}
