package com.baidu.bridge.accessibility;

import android.os.Handler;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.baidu.bridge.R;
import com.baidu.bridge.utils.SpUtil;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 系统辅助服务：在 AccessibilityActivity 打开的厂商设置页里点中商桥一项，记下对应的 Sp 标记后返回
 */
public class BridgeAccessibilityService extends android.accessibilityservice.AccessibilityService implements Observer {
    int lastWindowId;
    private String pendingKey;
    private final Handler handler = new Handler();

    @Override
    public void onCreate() {
        super.onCreate();
        EventCenter.getInstance().addObserver(this);
    }

    @Override
    public void onDestroy() {
        EventCenter.getInstance().deleteObserver(this);
        super.onDestroy();
    }

    @Override
    public void update(Observable observable, Object obj) {
        // Only an event with a non-null key arms the service. Events without one, like the one
        // back() posts, leave the pending key as it is.
        if (obj instanceof ActionEvent && ((ActionEvent) obj).getKey() != null) {
            pendingKey = ((ActionEvent) obj).getKey();
        }
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        AccessibilityNodeInfo root = getRootInActiveWindow();
        // Window events are ignored until a key is pending.
        if (pendingKey == null || root == null) {
            return;
        }
        List<AccessibilityNodeInfo> nodes = root.findAccessibilityNodeInfosByText(getString(R.string.app_name));
        for (AccessibilityNodeInfo node : nodes) {
            // Climbs from the matched text to its nearest clickable ancestor. A match with no
            // clickable ancestor is skipped.
            while (node != null && !node.isClickable()) {
                node = node.getParent();
            }
            if (node != null && node.performAction(AccessibilityNodeInfo.ACTION_CLICK)) {
                lastWindowId = event.getWindowId();
                SpUtil.putBoolean(pendingKey, true);
                // Cleared after one successful click, so later window events click nothing more.
                // The back action follows 500 ms later.
                pendingKey = null;
                handler.postDelayed(new BackActionRunnable(this), 500L);
                return;
            }
        }
    }

    void back() {
        EventCenter.getInstance().post(new ActionEvent());
    }

    @Override
    public void onInterrupt() {
    }
}
