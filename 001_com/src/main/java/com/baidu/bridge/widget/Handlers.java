/*
 * Holds two app-wide Handler slots, one for the chat list view and one for the expression panel,
 * in a lazily created singleton that UI code fills with setters and other code reads with getters.
 * The static helpers build a Message and queue it on a given Handler. The sendMsg overloads take
 * it from the pool with obtainMessage and drop it silently when the handler is null. The dispatch
 * helpers expect a non-null handler, and two of them wrap their payload in a Bundle carried in
 * msg.obj.
 */
package com.baidu.bridge.widget;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

public class Handlers
{

    /**
     * Stays null until set; callers that use sendMsg with it get a silent no-op while it is null.
     */
    private Handler chatListViewHandler;

    public Handler getChatListViewHandler()
    {
        return chatListViewHandler;
    }

    public void setChatListViewHandler(Handler chatListViewHandler)
    {
        this.chatListViewHandler = chatListViewHandler;
    }

    private Handler chatExpressionHandler;

    public Handler getChatExpressionHandler()
    {
        return chatExpressionHandler;
    }

    public void setChatExpressionHandler(Handler chatExpressionHandler)
    {
        this.chatExpressionHandler = chatExpressionHandler;
    }

    private static Handlers handlerInstance;

    /**
     * Synchronized, so two threads calling this for the first time still share a single instance.
     */
    public static synchronized Handlers getInstance()
    {
        if (handlerInstance == null)
        {
            handlerInstance = new Handlers();
        }
        return handlerInstance;
    }

    private Handlers()
    {

    }

    public static void sendMsg(Handler mHandler, int what )
    {
        if (mHandler != null)
        {
            // obtainMessage reuses a pooled Message already bound to mHandler, so sendToTarget
            // queues it on that handler.
            Message msg = mHandler.obtainMessage();
            msg.what = what;
            msg.sendToTarget();
        }
    }

    public static void sendMsg(Handler mHandler, int what, Object obj )
    {
        if (mHandler != null)
        {
            Message msg = mHandler.obtainMessage();
            msg.what = what;
            msg.obj = obj;
            msg.sendToTarget();
        }
    }

    /**
     * A String argument selects this overload rather than the Object one, because Java picks the
     * most specific match; both store the value in msg.obj.
     */
    public static void sendMsg(Handler mHandler, int what, String pakageName )
    {
        if (mHandler != null)
        {
            Message msg = mHandler.obtainMessage();
            msg.what = what;
            msg.obj = pakageName;
            msg.sendToTarget();
        }
    }

    public static void sendMsg(Handler mHandler)
    {
        if (mHandler != null)
        {
            // The queued message keeps the default what of 0 and carries no payload.
            Message msg = mHandler.obtainMessage();
            msg.sendToTarget();
        }
    }

    /**
     * Takes the list before the code, the reverse order of the Object overload.
     */
    public static void sendMsg(Handler mHandler, List<?> obj, int what )
    {
        if (mHandler != null)
        {
            Message msg = mHandler.obtainMessage();
            msg.what = what;
            msg.obj = obj;
            msg.sendToTarget();
        }
    }

    public static void dispatchRefreshUIData(Handler handler, int key)
    {
        // Uses a fresh Message instead of the pool and never checks the handler for null.
        Message msg = new Message();
        msg.what = key;
        handler.sendMessage(msg);
    }

    public static void dispatchRefreshArrayObject(Handler handler, List<?> listResult, int key)
    {
        Bundle bundle = new Bundle();
        // The cast needs an ArrayList; any other List type throws ClassCastException. Receivers
        // read the list from the Bundle in msg.obj under "list".
        bundle.putSerializable("list", (ArrayList) listResult);
        Message message = handler.obtainMessage(key, bundle);
        handler.sendMessage(message);
    }
    
    public static void dispatchRefreshInfo(Handler handler, String value, int key)
    {
        Bundle bundle = new Bundle();
        bundle.putString("info", value);
        // obtainMessage(key, bundle) sets what to key and obj to the Bundle, so the receiver reads
        // ((Bundle) msg.obj).getString("info") and not getData().
        Message message = handler.obtainMessage(key, bundle);
        handler.sendMessage(message);
    }
    
}
