package com.baidu.bridge;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;

import com.baidu.bridge.bus.MessageSender;
import com.baidu.bridge.utils.Logger;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Base of the merchant screens. The subclasses come from several versions of this class,
 * so it carries every hook they override; each stage calls all of its hooks in turn.
 */
public class BaseActivity extends FragmentActivity {

    /**
     * Every created screen, in creation order. The last entry is the newest one not yet destroyed.
     */
    private static final LinkedList<BaseActivity> activities = new LinkedList<BaseActivity>();
    /**
     * Set only between onResume and onPause of the same screen, so it is null while no
     * BaseActivity is in front.
     */
    private static Activity currentActivity;

    protected Handler uiHandler = new Handler();
    private Handler messageHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activities.add(this);
        // The first non-zero id from the three layout hooks wins. When all return 0, no content
        // view is set and the subclass builds its own.
        int layoutId = getLayoutId();
        if (layoutId == 0) {
            layoutId = getLayoutResId();
        }
        if (layoutId == 0) {
            layoutId = getContentLayoutId();
        }
        if (layoutId != 0) {
            setContentView(layoutId);
        }
        initView(this);
        initViews(this);
        prepare(this);
        onPrepare(this);

        initData(this);
        loadData(this);
        onLoadData(this);
        initState(this);
        refresh(this);

        initListener(this);
        initListeners(this);
        bindListeners(this);
        onBindListeners(this);
        onAttach(this);

        // The first hook that returns a handler wins, and only that handler is registered with
        // MessageSender. It stays registered until onDestroy.
        messageHandler = getHandler();
        if (messageHandler == null) {
            messageHandler = getMessageHandler();
        }
        if (messageHandler == null) {
            messageHandler = getMsgHandler();
        }
        if (messageHandler == null) {
            messageHandler = createHandler();
        }
        if (messageHandler != null) {
            MessageSender.getInstance().registerHandler(this, messageHandler);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        currentActivity = this;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (currentActivity == this) {
            currentActivity = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistered before the release hooks and super.onDestroy, so no message reaches the
        // handler of a finished screen.
        if (messageHandler != null) {
            // the one-argument registerHandler unregisters
            MessageSender.getInstance().registerHandler(messageHandler);
        }
        release(this);
        onDetach(this);
        activities.remove(this);
        super.onDestroy();
    }

    protected int getLayoutId() {
        return 0;
    }

    protected int getLayoutResId() {
        return 0;
    }

    protected int getContentLayoutId() {
        return 0;
    }

    protected void initView(Context context) {
    }

    protected void initViews(Context context) {
    }

    protected void prepare(Context context) {
    }

    protected void onPrepare(Context context) {
    }

    protected void initData(Context context) {
    }

    protected void loadData(Context context) {
    }

    protected void onLoadData(Context context) {
    }

    protected void initState(Context context) {
    }

    protected void refresh(Context context) {
    }

    protected void initListener(Context context) {
    }

    protected void initListeners(Context context) {
    }

    protected void bindListeners(Context context) {
    }

    protected void onBindListeners(Context context) {
    }

    protected void onAttach(Context context) {
    }

    protected void release(Context context) {
    }

    protected void onDetach(Context context) {
    }

    protected Handler getHandler() {
        return null;
    }

    protected Handler getMessageHandler() {
        return null;
    }

    protected Handler getMsgHandler() {
        return null;
    }

    protected Handler createHandler() {
        return null;
    }

    public static Activity getTopActivity() {
        return activities.isEmpty() ? null : activities.getLast();
    }

    public static Activity getCurrentActivity() {
        // Falls back to the newest live screen when none is resumed. It can therefore return a
        // paused screen, or null when the list is empty.
        return currentActivity != null ? currentActivity : getTopActivity();
    }

    public static void finishAllActivities() {
        // Iterates a copy, so the list can change during finish without breaking the loop. The
        // clear afterwards empties it at once, and the later onDestroy removals find nothing to
        // remove.
        for (BaseActivity activity : new ArrayList<BaseActivity>(activities)) {
            activity.finish();
        }
        activities.clear();
    }

    // the tunnel or the network went down: let every live screen refresh its state
    public static void resetUi() {
        for (BaseActivity activity : new ArrayList<BaseActivity>(activities)) {
            // Each screen is passed as its own context and refreshed on the caller's thread.
            activity.refresh(activity);
        }
    }

    public static void notifyNetworkLost() {
        Logger.info("BaseActivity", "network lost, reset the screens");
        resetUi();
    }
}
