// Stand-in for the plugin host program's list screen (com.baidu.bridge.plugin.magic.host), which is not
// part of this code base; HelpWebViewClient opens it for "baidubridge.appinterface" links.
package com.baidu.bridge.plugin.magic.host;

import android.app.Activity;

public class PluginListActivity extends Activity {
}
