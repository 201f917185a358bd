/*
 * Singleton that posts new-message notifications while the app is in the background. Visitor and
 * group messages each bump their own counter, shorten the text and build a title. Both then post
 * through buildNotification under one shared id, so a new post replaces the one shown.
 * buildNotification makes a tap intent carrying the bid and saves that bid to SpUtil. resetCounts
 * and cancelNotification clear the counters and the shown notification.
 */
package com.baidu.bridge.widget;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.baidu.bridge.BridgeApplication;
import com.baidu.bridge.R;
import com.baidu.bridge.activities.Logo;
import com.baidu.bridge.appinfo.PortalHelper;
import com.baidu.bridge.utils.AppUtils2;
import com.baidu.bridge.utils.SpUtil;

import java.util.UUID;

/**
 * 显示新消息通知条
 */
public class NotificationHelper {

    private NotificationManager notificationManager;
    /**
     * volatile is needed for the double-checked locking in getInstance to publish a fully built
     * object.
     */
    private static volatile NotificationHelper instance = null;
    private int unreadCount = 0;//群消息通知条数
    private int messageCount = 0;//访客消息通知条数
    private Context context;

    /**
     * Shared by both kinds of notification. In debug mode every getInstance call overwrites it
     * with PortalHelper.portalState.
     */
    private static int notificationId = 291;

    private NotificationHelper() {
        // Taken once, at the first getInstance, so BridgeApplication.context must be set by then.
        context = BridgeApplication.context;
    }


    public static NotificationHelper getInstance() {
        if (instance == null) {
            // The outer check skips locking once built; the inner check stops two threads that
            // passed the first check from creating two instances.
            synchronized (NotificationHelper.class) {
                if (instance == null) {
                    instance = new NotificationHelper();
                }
            }
        }
        if (PortalHelper.debugMode) {
            notificationId = PortalHelper.portalState;
        }
        return instance;
    }


    public void showNotification(long bid, String content) {
        // Reads settings without a null check, so it needs settings to be set. The group version
        // treats null settings as push on.
        if (BridgeApplication.settings.push && AppUtils2.isAppInBackground(context)) {
            messageCount++;
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Example: a 20-character message becomes its first 15 characters plus "...". content
            // must not be null.
            if (content.length() > 15) {
                content = content.substring(0, 15) + "...";
            }
            String contentTitle = "商桥消息框（您有新的访客 ）";
            // In debug mode a non-empty token replaces the fixed title prefix; an empty token
            // keeps the default title.
            if (PortalHelper.debugMode) {
                if (TextUtils.isEmpty(PortalHelper.token)) {
                    contentTitle = "商桥消息框（您有新的访客 ）";
                } else {
                    contentTitle = PortalHelper.token + "消息框（您有新的访客）";
                }
            }
            // Any Exception or Error while building or posting is printed and swallowed; the
            // counter has already been incremented.
            try {
                Notification notification = buildNotification(bid, contentTitle, content, messageCount);
                notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.notify(notificationId, notification);
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error e) {
                e.printStackTrace();
            }
        }
    }


    public void showGroupNotification(long bid, String name, String content) {

        // Null settings count as push enabled.
        if (BridgeApplication.settings == null || BridgeApplication.settings.push) {
            if (AppUtils2.isAppInBackground(context)) {
				unreadCount++;
                // Names longer than 5 characters are cut. Example: "Support Team" becomes
                // "Suppo...", and the text becomes "Suppo...：hello". The third unread message
                // gives a title ending "（3条）".
                if (name.length() > 5) {
                    name = name.substring(0, 5) + "...";
                }
                content = name + "：" + content;
                String contentTitle = "商桥消息框（" + unreadCount + "条）";
                if (PortalHelper.debugMode) {
                    if (TextUtils.isEmpty(PortalHelper.token)) {
                        contentTitle = "商桥消息框（" + unreadCount + "条）";
                    } else {
                        contentTitle = PortalHelper.token + "消息框（" + unreadCount + "条）";
                    }
                }
                try {
                    Notification notification = buildNotification(bid, contentTitle, content, unreadCount);
                    notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    notificationManager.notify(notificationId, notification);
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Error e) {
                    e.printStackTrace();
                }
            }
        }
    }


    private Notification buildNotification(long bid, String contentTitle, String content, int count) {
        // In debug mode the tap target is the class named by PortalHelper.channelId; if it is not
        // found, Logo is kept.
        Class gotoClass = Logo.class;
        if (PortalHelper.debugMode) {
            try {
                gotoClass = Class.forName(PortalHelper.channelId);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }

        int smallIcon = R.drawable.notification_icon; //default
        // In debug mode the small icon resource id comes from PortalHelper.loginStatus.
        if (PortalHelper.debugMode) {
            smallIcon = PortalHelper.loginStatus;
        }
        CharSequence contentText = content;
        PendingIntent contentIntent;
        long when = System.currentTimeMillis();
        Intent intent = new Intent(context, gotoClass);
        intent.putExtra("bid", bid);
        intent.putExtra("notify", true);
        // Intents that differ only in extras count as equal for PendingIntent. A per-time action
        // and a random request code make each notification get its own PendingIntent carrying its
        // own bid.
        intent.setAction(String.valueOf(System.currentTimeMillis()));//动态设置Action
        int requestCode = UUID.randomUUID().hashCode();//动态设置requestCode
        contentIntent = PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // Every built notification overwrites the stored "current_bid".
        SpUtil.putLong("current_bid", bid);//保存通知条对应的bid
        Notification notification = MessageBox.newBuilder(context)
                .setAutoCancel(true)
                .setContentTitle(contentTitle)
                .setContentText(contentText)
                .setContentIntent(contentIntent)
                .setSmallIcon(smallIcon)
                .setWhen(when)
                .build();
        // The count becomes the notification number. Assigning flags replaces any flags the
        // builder set with only FLAG_AUTO_CANCEL.
        notification.number = count;
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        return notification;
    }


    /**
     * Clears both counters but leaves any shown notification in place.
     */
    public void resetCounts() {
        unreadCount = 0;
        messageCount = 0;
    }


    /**
     * 取消通知
     */
    public void cancelNotification() {
        // The manager may not have been fetched yet if nothing was shown since start. The cancel
        // uses the same shared id as both posts.
        if (notificationManager == null) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        notificationManager.cancel(notificationId);
    }
}
