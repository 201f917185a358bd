/*
 * Positive-button handler of the optional update dialog: it starts the download through
 * UpdateManager.downloadUpdate, but only when the response carried a non-empty URL; otherwise the
 * click does nothing here.
 */
package com.baidu.bridge.logic;

import android.app.Activity;
import android.content.DialogInterface;

import com.baidu.bridge.requests.CheckUpdateRequest;
import com.baidu.bridge.utils.CommonUtils;

class UpdateClickListener implements DialogInterface.OnClickListener {
    final UpdateManager updateManager;
    final CheckUpdateRequest.CheckUpdateResponse.UpdateInfo info;
    final Activity activity;

    UpdateClickListener(UpdateManager updateManager, CheckUpdateRequest.CheckUpdateResponse.UpdateInfo info, Activity activity) {
        this.updateManager = updateManager;
        this.info = info;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if(!CommonUtils.isEmpty(info.url))
            updateManager.downloadUpdate(activity, info);
    }
}
