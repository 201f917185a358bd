/*
 * Intercepts help page links. A URL starting with the app interface prefix opens the plugin list
 * screen, and returning true tells the WebView the load was handled. Any other URL returns false
 * and loads normally.
 */
package com.baidu.bridge.activities;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.baidu.bridge.plugin.magic.host.PluginListActivity;

class HelpWebViewClient extends WebViewClient {
    final HelpActivity activity;
    HelpWebViewClient(HelpActivity activity) { this.activity = activity; }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        boolean ret = false;
        if(url.startsWith("baidubridge.appinterface")) {
            Intent intent = new Intent(activity, PluginListActivity.class);
            activity.startActivity(intent);
            ret = true;
        }
        return ret;
    }
}
