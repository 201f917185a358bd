package com.baidu.bridge.accessibility;

import com.baidu.bridge.utils.Logger;

class BackActionRunnable implements Runnable {

    final BridgeAccessibilityService service;

    BackActionRunnable(BridgeAccessibilityService service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.performGlobalAction(android.accessibilityservice.AccessibilityService.GLOBAL_ACTION_BACK);
        Logger.info("TAG", "OAE target back-===>"+service.lastWindowId);
        service.back();
    }

}
