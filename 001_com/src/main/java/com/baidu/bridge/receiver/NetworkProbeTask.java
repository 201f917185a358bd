/*
 * Runs one round of the probe loop that starts after Wi-Fi is enabled. In the background it
 * rechecks availability through updateNetworkState(false) and then sleeps for the given
 * milliseconds. On the main thread it schedules the next round while SystemEventReceiver's static
 * flags allow it.
 */
package com.baidu.bridge.receiver;

import android.content.Context;
import android.os.AsyncTask;

import com.baidu.bridge.BridgeApplication;
import com.baidu.bridge.utils.Logger;

class NetworkProbeTask extends AsyncTask<Long, Integer, String>{

    final SystemEventReceiver receiver;
    private Context context;

    public NetworkProbeTask(SystemEventReceiver receiver,Context context) {
        this.receiver = receiver;
        this.context = context;
    }

    protected String probeNetwork(Long ...params) {

        try {
            Logger.info("", "网络状态检测，重试" + SystemEventReceiver.retryCount + "次");
            Context context = BridgeApplication.instance;
            // This uses the application instance through a local that shadows the context field;
            // the field is used only for rescheduling.
            receiver.updateNetworkState(context, false);
            Thread.sleep(params[0]);
        } catch (InterruptedException e) {
            Logger.exception("SystemEventReceiver", "", e);
        }
        return null;
    }

    protected void handleResult(String result) {
        super.onPostExecute(result);

        // Worked case: after an enable resets retryCount to 0, rounds are rescheduled while the
        // count is 0 to 59. That gives 61 rounds, about 91.5 seconds of sleep, unless
        // notifyAllowed turns false first.
        if (SystemEventReceiver.notifyAllowed && SystemEventReceiver.retryCount < 60) {
            receiver.scheduleNetworkCheck(context);
        } else {
            Logger.debug("", "停止网络状态检测");
        }
        SystemEventReceiver.retryCount++;

    }

    @Override
    protected String doInBackground(Long... params) {
        return probeNetwork(params);
    }

    @Override
    protected void onPostExecute(String result) {
        handleResult(result);
    }
}
