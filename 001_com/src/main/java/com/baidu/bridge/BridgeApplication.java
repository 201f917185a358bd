package com.baidu.bridge;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;

import com.baidu.bridge.bus.ClientBus;
import com.baidu.bridge.bus.RemoteBus;
import com.baidu.bridge.entity.Settings;
import com.baidu.bridge.logic.SettingsLogic;
import com.baidu.bridge.request.RequestManager2;
import com.baidu.bridge.services.MessageReceiverService;
import com.baidu.bridge.utils.Logger;
import com.baidu.bridge.utils.ResourceUtil;
import com.baidu.bridge.utils.NetworkUtil2;
import com.baidu.bridge.utils.PreferenceUtil;
import com.baidu.bridge.utils.SpUtil;
import com.baidu.rigel.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Application object of the process. It fills the static shortcuts and starts the request queue,
 * image loader, client bus and message service.
 */
public class BridgeApplication extends Application {

    // one application object under the names the callers use
    public static BridgeApplication instance;
    public static BridgeApplication application;
    public static Context context;
    public static Context appContext;
    public static Context app;

    // login state: 131073 waitForLogin, 131077 connectionOK, 131078 loginFailed, 131079 loginReady, 131080 offline
    public static int loginState = 131080;
    // connection state of the app and of the network receivers
    public static int appStatus = 131080;
    public static int networkState = 131080;

    public static Settings settings;
    public static LinkedList allUsers;
    public static List accountNames = new ArrayList();
    public static Map<String, Activity> activityMap = new HashMap<String, Activity>();
    public static String appKey = "bridge-voice-token-key-3des";

    private Handler handler;

    /**
     * Set already in the constructor, so the static references hold before onCreate runs. onCreate
     * sets them again.
     */
    public BridgeApplication() {
        setInstance(this);
    }

    private static void setInstance(BridgeApplication a) {
        instance = a;
        application = a;
        context = a;
        appContext = a;
        app = a;
    }

    public static BridgeApplication getInstance() {
        return instance;
    }

    /**
     * Created on first use on the main looper, so posted work runs on the UI thread whichever
     * thread asks.
     */
    public Handler getHandler() {
        if (handler == null) {
            handler = new Handler(getMainLooper());
        }
        return handler;
    }

    public static boolean isNetworkConnected() {
        return NetworkUtil2.isNetworkConnected();
    }

    /**
     * Online needs both loginReady (131079) and a connected network. isAppReady checks the login
     * state alone.
     */
    public static boolean isOnline() {
        return loginState == 131079 && isNetworkConnected();
    }

    public static boolean isAppReady() {
        return loginState == 131079;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        setInstance(this);
        ResourceUtil.init(this);
        Logger.info("BridgeApplication", "application created");
        // initialize runs before the stored users and settings are loaded below.
        initialize();
        allUsers = PreferenceUtil.getAllUsers();
        settings = SettingsLogic.getInstance().getCurrentSettings();
        RequestManager2.init(this);
        ImageLoader.init(this);
        ClientBus.getInstance().init(this);
        MessageReceiverService.startClientService(this, "app start");
    }

    // per-process initialisation, also called by NetworkService.onCreate
    public void initialize() {
        SpUtil.initPrefs(this);
        RemoteBus.getInstance().setContext(this);
    }

    public void handleOfflineMessage() {
        MessageReceiverService.startClientService(this, "offline message");
    }

    public void handleOfflineStatus() {
        ClientBus.getInstance().bindService(this);
    }
}
