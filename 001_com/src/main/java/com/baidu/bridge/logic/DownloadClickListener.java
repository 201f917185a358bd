/*
 * Positive-button handler of the force-update dialog that starts the APK download for the URL
 * captured when the dialog was built.
 */
package com.baidu.bridge.logic;

import android.content.DialogInterface;

class DownloadClickListener implements DialogInterface.OnClickListener {
    final UpdateManager updateManager;
    final String url;

    DownloadClickListener(UpdateManager updateManager, String url) {
        this.updateManager = updateManager;
        this.url = url;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        updateManager.downloadApk(url);
    }
}
