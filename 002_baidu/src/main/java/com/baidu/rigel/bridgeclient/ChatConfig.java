package com.baidu.rigel.bridgeclient;

import android.content.Context;

import com.baidu.bridge.volley.http.RequestManager;
import com.baidu.rigel.bridgeclient.request.BridgeRequestData;
import com.baidu.rigel.imageloader.ImageLoader;

/** The SDK settings; the host app calls init before starting the chat. */
public class ChatConfig {
    private static final ChatConfig INSTANCE = new ChatConfig();

    private Context context;
    private String appname;
    private String serverUrl;

    public static ChatConfig getInstance() {
        return INSTANCE;
    }

    /** serverUrl: the web-IM host ending in "/", e.g. http://127.0.0.1:8080/ */
    public static void init(Context context, String appname, String serverUrl) {
        INSTANCE.context = context.getApplicationContext();
        INSTANCE.appname = appname;
        INSTANCE.setServerUrl(serverUrl);
        RequestManager.init(INSTANCE.context);
        ImageLoader.init(INSTANCE.context);
    }

    public Context getContext() {
        return context;
    }

    public String getAppname() {
        return appname;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
        BridgeRequestData.WEBIM_URL = serverUrl;
        BridgeRequestData.QIAO_V3_URL = serverUrl + "v3/";
    }
}
