/*
 * Posts status-bar notifications for new chat messages and new visitors through a lazily created
 * singleton bound to the application context. Each post is skipped when push is turned off in
 * settings or while the app is in the foreground. Both kinds share one notification id, so each
 * new post replaces the previous one, and running counts supply the title and badge number until
 * clearMessageCount resets them. createNotification builds an intent that opens a launch activity
 * with the bid and a notify flag, records the bid in SpUtil, and builds the notification through a
 * builder tied to the message channel. In PortalHelper debug mode the id, title prefix, target
 * activity and icon come from PortalHelper fields.
 */
package com.baidu.bridge.widget;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.baidu.bridge.BridgeApplication;
import com.baidu.bridge.R;
import com.baidu.bridge.activities.Logo;
import com.baidu.bridge.appinfo.PortalHelper;
import com.baidu.bridge.utils.SpUtil;
import com.baidu.bridge.utils.Utils;

import java.util.UUID;

public class MessageBox
{

    /**
     * Not final: in debug mode getInstance overwrites it on every call, and posts and
     * cancelNotification use whatever value it holds at that moment.
     */
    private static int MESSAGE_NOTIFICATION_ID = 291;
    private static final String TAG = "MessageBox";
    private static final String MESSAGE_CHANNEL_ID = "message_box";
    private NotificationManager notificationManager;
    /**
     * volatile is what makes the double-checked locking in getInstance publish a fully built
     * instance.
     */
    private static volatile MessageBox instance;
    /**
     * Both counters only grow while the app is in the background and are reset only by
     * clearMessageCount.
     */
    private int msgCount = 0;
    private int visitorCount = 0;
    private Context ctx;

    private MessageBox()
    {
        // Uses the application context, so the singleton does not hold on to any activity.
        ctx = BridgeApplication.context;
    }

    public static MessageBox getInstance()
    {
        if (instance == null)
        {
            synchronized (MessageBox.class) {
                if (instance == null)
                {
                    instance = new MessageBox();
                }
            }
        }

        // Runs on every call, not only when the instance is first created.
        if (PortalHelper.debugMode)
        {
            MESSAGE_NOTIFICATION_ID = PortalHelper.portalState;
        }

        return instance;
    }

    /**
     * @param bid
     * @param userName
     * @param msg
     */
    public void showNotification(long bid, String userName, String msg)
    {
        // Null settings count as push enabled; only an explicit false suppresses the notification.
        if (BridgeApplication.settings != null && !BridgeApplication.settings.push)
        {
            // setting cancle push
            return;
        }
        if (Utils.isApplicationBroughtToBackground(ctx))
        {
            msgCount++;
            String tmpUserName = userName;
            // 名称截取5位
            if (userName.length() > 5)
            {
                // Example: the name "Alexandra" (nine characters) becomes "Alexa..." before it is
                // joined to the message.
                tmpUserName = userName.substring(0, 5) + "...";
            }
            String contentText = tmpUserName + "：" + msg;
            // The title embeds the running count, so the third message in the background shows 3
            // in the title.
            String contentTitle = "商桥消息框（" + msgCount + "条）";

            if (PortalHelper.debugMode && !TextUtils.isEmpty(PortalHelper.token))
            {
                contentTitle = PortalHelper.token + "消息框（" + msgCount + "条）";
            }
            try
            {
                // Both Exception and Error are caught and printed, so a failed post never reaches
                // the caller.
                Notification notification = createNotification(bid, contentTitle, contentText, msgCount);
                notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
                // Always the same id, so this replaces any message or visitor notification still
                // showing.
                notificationManager.notify(MESSAGE_NOTIFICATION_ID, notification);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            catch (Error e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * 显示新访客提示
     * 
     * @param bid
     * @param info
     */
    public void showNewVisitorNotification(long bid, String info)
    {
        if (BridgeApplication.settings != null && !BridgeApplication.settings.push)
        {
            // setting cancle push
            return;
        }
        if (Utils.isApplicationBroughtToBackground(ctx))
        {
            // Counted apart from msgCount, and used as the badge number for visitor posts.
            visitorCount++;
            notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
            // 信息截取15位
            String tmpInfo = info;
            // Example: a 20-character info keeps its first 15 characters followed by "...".
            if (info.length() > 15)
            {
                tmpInfo = info.substring(0, 15) + "...";
            }
            String contentText = tmpInfo;
            String contentTitle = "商桥消息框（您有新的访客 ）";
            if (PortalHelper.debugMode && !TextUtils.isEmpty(PortalHelper.token))
            {
                contentTitle = PortalHelper.token + "消息框（您有新的访客）";
            }
            try
            {
                Notification notification = createNotification(bid, contentTitle, contentText, visitorCount);
                notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.notify(MESSAGE_NOTIFICATION_ID, notification);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            catch (Error e)
            {
                e.printStackTrace();
            }
        }
    }

    private Notification createNotification(long bid, String contentTitle, String contentText, int count)
    {
        Class activity = Logo.class;
        if (PortalHelper.debugMode)
        {

            try
            {
                // In debug mode channelId is treated as a fully qualified activity class name; if
                // no such class exists, the launch activity is used.
                activity = Class.forName(PortalHelper.channelId);
            }
            catch (ClassNotFoundException e)
            {
                e.printStackTrace();
                activity = Logo.class;
            }
        }
        int iconRes = R.drawable.notification_icon;
        if (PortalHelper.debugMode)
        {
            // In debug mode loginStatus must hold a valid drawable resource id, because it becomes
            // the small icon.
            iconRes = PortalHelper.loginStatus;
        }
        long when = System.currentTimeMillis();
        Intent notificationIntent = new Intent(ctx, activity);
        notificationIntent.putExtra("bid", bid);
        notificationIntent.putExtra("notify", true);
        // A unique action plus a random request code make each intent distinct, so
        // FLAG_UPDATE_CURRENT never rewrites an earlier notification's extras; FLAG_IMMUTABLE
        // supplies the mutability flag that Android 12 and later require.
        notificationIntent.setAction(String.valueOf(System.currentTimeMillis()));
        PendingIntent contentIntent = PendingIntent.getActivity(ctx, UUID.randomUUID().hashCode(), notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // Stored every time a notification is built, so the stored value is the bid of the latest
        // one.
        SpUtil.putLong("current_bid", bid);
        Notification notification = newBuilder(ctx).setAutoCancel(true).setContentTitle(contentTitle).setContentText(contentText)
                .setContentIntent(contentIntent).setSmallIcon(iconRes).setWhen(when).build();
        // The assignment below replaces every flag the builder set with FLAG_AUTO_CANCEL alone.
        notification.number = count;
        notification.flags = Notification.FLAG_AUTO_CANCEL;

        return notification;
    }

    public void clearMessageCount()
    {
        msgCount = 0;
        visitorCount = 0;
    }

    public void cancleNotification()
    {
        // A cancel that comes before any post still gets the system service here.
        if (notificationManager == null)
        {
            notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        notificationManager.cancel(MESSAGE_NOTIFICATION_ID);
    }

    /** A builder on the messages' channel, which Android 8 and later need to show a notification. */
    static Notification.Builder newBuilder(Context ctx)
    {
        Notification.Builder builder = new Notification.Builder(ctx);
        // Creating a channel whose id already exists does not duplicate it, so calling this on
        // every build is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
            nm.createNotificationChannel(new NotificationChannel(MESSAGE_CHANNEL_ID, "商桥消息",
                    NotificationManager.IMPORTANCE_DEFAULT));
            builder.setChannelId(MESSAGE_CHANNEL_ID);
        }
        return builder;
    }
}
