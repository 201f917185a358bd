/*
 * Drives app updates. checkUpdate sends a version request whose UpdateCheckCallback calls back
 * into showForceUpdateDialog or showUpdateDialog, and their update buttons lead to downloadApk.
 * downloadApk shows a progress dialog over the current activity and hands it to DownloadApkTask,
 * which dismisses it when the download returns. The forced dialog is not cancelable and offers
 * only updating or finishing the activity; declining the optional one records the hint time.
 */
package com.baidu.bridge.logic;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

import com.baidu.bridge.BaseActivity;
import com.baidu.bridge.requests.CheckUpdateRequest;
import com.baidu.bridge.requests.CheckUpdateRequest.CheckUpdateResponse.UpdateInfo;
import com.baidu.bridge.utils.CommonUtils;
import com.baidu.bridge.utils.Logger;
import com.baidu.bridge.utils.SpUtil;
import com.baidu.bridge.view.CustomAlertDialog;

public class UpdateManager {
    /**
     * Set true whenever the forced dialog is shown.
     */
    public boolean updateEnabled = true;
    private static UpdateManager sInstance;
    private UpdateManager() {
    }

    public static UpdateManager getInstance() {
        if (null == sInstance) {
            synchronized (LoginLogic.class) {
                if (null == sInstance) {
                    sInstance = new UpdateManager();
                }
            }
        }
        return sInstance;
    }

    public void checkUpdate(Activity activity){
    }

    void showForceUpdateDialog(Activity current, CheckUpdateRequest.CheckUpdateResponse.UpdateInfo updateInfo){
        String message = "";
        String detail = updateInfo.detail;
        if(!CommonUtils.isEmpty(detail)){
            // A non-empty detail goes on a new line after the fixed must-update text.
            message += "您需要更新才能使用\n" + detail;
        }else{
            message = "您需要更新才能使用";
        }
        getInstance().updateEnabled = true;
        String url = updateInfo.url;
        CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(current)
                .setTitle("检测更新")
                .setMessage(message)
                .setPositiveButton("更新", new DownloadClickListener(this, url))
                .setNegativeButton("取消", new CancelClickListener(this, current))
                .setCancelable(false)
                .setAutoDismiss(true);
        Dialog dialog = builder.create();
        // Any exception from show is printed and swallowed, so the flow carries on without a
        // dialog.
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void showUpdateDialog(Activity current, CheckUpdateRequest.CheckUpdateResponse.UpdateInfo updateInfo, boolean inBackground){
        // Reads 0 when the optional dialog has never been declined.
        long lastHintTime = SpUtil.getLong2("com.baidu.newbrige.last_hint_time", 0);
        // The interval test applies only when this flag is true. UpdateCheckCallback fills it from
        // hasTimeLimit, and check passes false, so a settings-page check never skips the dialog.
        if (inBackground && (System.currentTimeMillis() - lastHintTime) < 0){
            Logger.debug("UpdateLogic", "取消弹屏，小于最小提示间隔");
        }else {
            String message = "";
            String detail = updateInfo.detail;
            if(!CommonUtils.isEmpty(detail)){
                message += detail;
            }
            CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(current)
                    .setTitle("检测更新")
                    .setMessage(message)
                    .setNegativeButton("取消", new HintTimeClickListener(this))
                    .setCancelable(false);
            // The update button downloads only when the info carries a URL; the cancel button
            // stores the hint time.
            builder.setAutoDismiss(true).setPositiveButton("更新", new UpdateClickListener(this, updateInfo, current));
            Dialog dialog = builder.create();
            try {
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Delegates to downloadApk, which places its progress dialog on BaseActivity's current
     * activity.
     */
    void downloadUpdate(Context context, CheckUpdateRequest.CheckUpdateResponse.UpdateInfo updateInfo){
        String url = updateInfo.url;
        downloadApk(url);
    }

    void showToast(Context ctx, String hint){
        Toast.makeText(ctx, hint, 2000).show();
    }

    /**
     * Asynchronous: it returns at once, and the callback keeps the activity and both flags until
     * the response arrives.
     */
    public void checkUpdate(Activity activity, boolean inBackground, boolean hasTimeLimit) {
        new CheckUpdateRequest().startRequest(new UpdateCheckCallback(this, inBackground, activity, hasTimeLimit));
    }

    /** 设置页“检查更新”：userRequested 为 true 时无论结果都提示 */
    public void check(boolean userRequested) {
        // userRequested is inverted into inBackground, so toasts appear only for user-started
        // checks.
        checkUpdate(BaseActivity.getCurrentActivity(), !userRequested, false);
    }

    public void downloadApk(String url) {
        Context context = BaseActivity.getCurrentActivity();
        // The dialog is handed to the task, which dismisses it once the download returns, whether
        // it succeeded or not.
        ProgressDialog progressDialog = ProgressDialog.show(context, "更新", "加载中，请稍后……");
        DownloadApkTask downloadApkTask = new DownloadApkTask(this, url, progressDialog);
        // The Integer argument is not read by the download; passing an Integer[] matches the cast
        // in doInBackground.
        downloadApkTask.execute(new Integer[]{0});
    }
}
