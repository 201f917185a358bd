package com.baidu.bridge.accessibility;

import android.util.Log;

class RemoveViewRunnable implements Runnable {

final AccessibilityService service;

    RemoveViewRunnable(AccessibilityService service) {
        this.service = service;
    }

    @Override
    public void run() {
        // 移除悬浮窗口
        Log.i("wtf", "onStartCommand  postDelayed"+service.windowManager+service.floatViewShown);;
        if (service.windowManager != null && service.floatViewShown) {
            service.windowManager.removeView(service.floatView);
            service.floatViewShown = false;
            service.windowManager = null;
            Log.i("wtf", "onStartCommand  postDelayed");;
        }
    }
}
