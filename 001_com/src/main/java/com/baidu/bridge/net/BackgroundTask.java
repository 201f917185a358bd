package com.baidu.bridge.net;

import android.os.AsyncTask;

/**
 * 后台任务
 */
abstract class BackgroundTask extends AsyncTask<Long, Void, Void> {
}
