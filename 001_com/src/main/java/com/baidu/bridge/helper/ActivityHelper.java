package com.baidu.bridge.helper;

import com.baidu.bridge.activities.MainTabActivity;

/**
 * 主界面的生命周期助手：loadData 时 start，onDestroy 时 stop。
 * 代码中没有留下它在这两个时刻要做的事，所以这里什么也不做。
 */
public class ActivityHelper {

    public ActivityHelper(MainTabActivity activity) {
    }

    /**
     * The flag is ignored; start and stop have no effect.
     */
    public void start(boolean flag) {
    }

    public void stop() {
    }
}
