/*
 * Turns a version-check response into UI: it records the server version, then, based on the update
 * and forceUpdate values, shows nothing, a forced-update dialog or an optional one. inBackground
 * suppresses every toast, so an automatic check surfaces only dialogs. On a failed request or
 * missing data, a foreground check shows one of two toasts, chosen by
 * NetworkUtil2.isLoggedInNetwork.
 */
package com.baidu.bridge.logic;

import android.app.Activity;
import android.widget.Toast;

import com.baidu.bridge.bus.MessageSender;
import com.baidu.bridge.request.RequestListener;
import com.baidu.bridge.request.Response2;
import com.baidu.bridge.requests.CheckUpdateRequest;
import com.baidu.bridge.utils.Logger;
import com.baidu.bridge.utils.NetworkUtil2;
import com.baidu.bridge.utils.SpUtil;

class UpdateCheckCallback implements RequestListener {
    final UpdateManager updateManager;
    final boolean inBackground;
    final Activity activity;
    final boolean hasTimeLimit;

    UpdateCheckCallback(UpdateManager updateManager, boolean inBackground, Activity activity, boolean hasTimeLimit) {
        this.updateManager = updateManager;
        this.inBackground = inBackground;
        this.activity = activity;
        this.hasTimeLimit = hasTimeLimit;
    }

    @Override
    public void onRequestComplete(Response2 res) {
        if(res != null && res.isSuccess()){
            CheckUpdateRequest.CheckUpdateResponse response = (CheckUpdateRequest.CheckUpdateResponse) res;
            CheckUpdateRequest.CheckUpdateResponse.UpdateInfo updateInfo =response.data;
            if(updateInfo != null){
                if(updateInfo.version != null) {
                    // Saved first, but overwritten with a fixed value below when no update is
                    // offered, so the real version stays stored only when update is not 0.
                    SpUtil.putString("com.baidu.newbrige.last_server_version", updateInfo.version);
                }
                int result = updateInfo.update;//0不更新,1更新
                switch(result){
                    case 0:
                        Logger.debug("UpdateLogic", "没有新版本...");
                        if(!inBackground){
                            Toast.makeText(activity, "当前已是最新版本", 200).show();
                        }

                        SpUtil.putString("com.baidu.newbrige.last_server_version", "1.0.0.0");
                        break;
                    case 1:
                        // Example: update=1 with forceUpdate=1 gives the forced dialog; update=1
                        // with forceUpdate=0 gives the optional dialog, honouring hasTimeLimit.
                        // Any update value other than 0 or 1 shows nothing.
                        int forceUpdate = updateInfo.forceUpdate;//是否强制更新0不更新,1更新
                        if(forceUpdate == 1){
                            Logger.debug("UpdateLogic", "发现新版本,需要强制替换...");
                            updateManager.showForceUpdateDialog(activity, updateInfo);
                        }else{
                            Logger.debug("UpdateLogic", "发现新版本...");
                            updateManager.showUpdateDialog(activity, updateInfo, hasTimeLimit);
                        }
                }
                // Sent whenever data is present, whatever update value came back.
                MessageSender.getInstance().sendWhat(-16777199);
            }else{
                if(!inBackground){
                    if(NetworkUtil2.isLoggedInNetwork())
                        updateManager.showToast(activity, "获取版本信息错误，请稍后再试");
                    else
                        updateManager.showToast(activity, "当前网络不可用，请检查您的网络设置");
                }
            }
        }else{
            if(!inBackground){
                if(NetworkUtil2.isLoggedInNetwork())
                    updateManager.showToast(activity, "获取版本信息错误，请稍后再试");
                else
                    updateManager.showToast(activity, "当前网络不可用，请检查您的网络设置");
            }
        }
    }
}
