/*
 * Overrides three a callbacks of the vendor PushEventReceiver: notification events and plugin
 * reports, token delivery, and raw message payloads. Each override logs what it receives. The
 * event callback can also cancel a notification, and the payload callback raises a group
 * notification and hands a fixed id to PushLogic.
 */
package com.baidu.bridge.push.receiver;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.baidu.bridge.logic.PushLogic;
import com.baidu.bridge.widget.NotificationHelper;
import com.huawei.android.pushagent.api.PushEventReceiver;
import com.huawei.android.pushagent.c_2;

public class HuaweiPushReceiver extends PushEventReceiver {
    @Override
    public void a(Context context, c_2 event, Bundle extras) {
        // On an open or button-click event, the notification whose id is under pushNotifyId is
        // cancelled. Since 0 is the default, an absent id cancels nothing.
        if (c_2.NOTIFICATION_OPENED.equals(event) || c_2.NOTIFICATION_CLICK_BTN.equals(event)) {
            int notifyId = extras.getInt("pushNotifyId", 0);
            if (0 != notifyId) {
                NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                mNotificationManager.cancel(notifyId);

            }
            String message = extras.getString("pushMsg");
            Log.i("HuaweiPushReceiver", "收到通知附加消息： " + message);
        } else if (c_2.PLUGINRSP.equals(event)){
            // Only reportType 1 and 2 get a log prefix; any other value, including the default -1,
            // logs just the boolean.
            int reportType = extras.getInt("reportType", -1);
            boolean isSuccess = extras.getBoolean("isReportSuccess", false);
            String message = "";
            if (1 == reportType) {
                message = "LBS report result :";
            } else if (2 == reportType) {
                message = "TAG report result :";
            }
            Log.d("HuaweiPushReceiver", message + isSuccess);

        }
        // Every event is passed on to the superclass after the local handling, whichever branch
        // ran.
        super.a(context, event, extras);
    }

    @Override
    public void a(Context context, String token, Bundle extras) {
        // The token and belongId are only logged here; nothing is stored.
        String belongId = extras.getString("belongId");
        String content = "获取token和belongId成功，token = " + token + ",belongId = " + belongId;
        Log.i("HuaweiPushReceiver", content);
    }

    @Override
    public boolean a(Context context, byte[] msg, Bundle bundle) {
        try{
            // The bytes are decoded as UTF-8, and the catch also covers the notification and push
            // calls below, so no exception escapes. The method returns false in every case.
            String content = "收到一条Push消息： " + new String(msg, "UTF-8");
            Log.i("HuaweiPushReceiver", content);
            // The same constant 12123123L is used for both the notification and handlePush, so
            // every payload shares one id.
            NotificationHelper.getInstance().showGroupNotification(12123123L, "", content);
            PushLogic.getInstance().handlePush(12123123L);
        } catch(Exception e){
            e.printStackTrace();
        }
        return false;
    }
}
