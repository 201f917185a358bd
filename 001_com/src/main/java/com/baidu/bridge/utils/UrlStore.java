package com.baidu.bridge.utils;

/** keeps the last captcha / redirect url given by the server at login */
public class UrlStore {
    private static UrlStore instance;

    public static synchronized UrlStore getInstance() {
        if (instance == null) {
            instance = new UrlStore();
        }
        return instance;
    }

    public void save(String url) {
        // Each save overwrites the previous url under the key "url_store".
        SpUtil.putString("url_store", url);
    }
}
