/*
 * Asks the server whether a newer app build exists and, from the reply, tells the user the app is
 * current, offers an optional update, or shows a blocking update prompt. The response listener in
 * checkUpdate stores the server's version in shared preferences and branches on the update and
 * forceUpdate flags. Both prompt paths end in downloadApk, which opens a progress dialog on the
 * top activity and hands the URL to DownloadApkAsyncTask. The task downloads in the background and
 * reports its result code through progress, so the dialog is dismissed and failures are toasted.
 * For automatic checks, the optional prompt records when it was dismissed and compares that time
 * with INTERVAL_MAX before showing again.
 */
package com.baidu.bridge.logic;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.baidu.bridge.BaseActivity;
import com.baidu.bridge.download.DownLoad;
import com.baidu.bridge.ipc.UIEvent;
import com.baidu.bridge.net.AsyncTaskEx;
import com.baidu.bridge.requests.CheckUpdateRequest;
import com.baidu.bridge.utils.LogUtil;
import com.baidu.bridge.utils.NetworkUtil;
import com.baidu.bridge.utils.SpUtil;
import com.baidu.bridge.utils.Tools;
import com.baidu.bridge.view.CustomAlertDialog;
import com.baidu.bridge.volley.http.BaseResponse;
import com.baidu.bridge.volley.http.IResponseListener;

public class UpdateLogic {
    /**
     * Created on the first getInstance call; the second null check inside the lock stops two
     * threads that both saw null from building two instances.
     */
    private static UpdateLogic instance = null;
    /**
     * Saved as the last server version whenever the server reports no update, replacing the
     * version it had just sent.
     */
    public static final String DEFAULT_VERSION = "1.0.0.0";
    private static final String TAG = "UpdateLogic";

    private UpdateLogic() {
    }

    public static UpdateLogic getInstance() {
        if (instance == null) {
            synchronized (LoginLogic.class) {
                if (instance == null) {
                    instance = new UpdateLogic();
                }
            }
        }
        return instance;
    }

    /**
     * Public and mutable; forceReplace sets it back to true on every forced prompt.
     */
    public boolean autoUpdate = true;

    /**
     * Default check: not silent, so the user sees a toast when already current or when the check
     * fails, and not automatic, so the optional prompt ignores the last dismissal time.
     */
    public void checkUpdate(Activity context) {
        checkUpdate(context, false, false);
    }

    /**
     * silence suppresses the up-to-date and error toasts, while autoCheck only decides whether
     * showUpdateDialog applies the dismissal interval. The request runs asynchronously and all the
     * work happens in the listener.
     */
    public void checkUpdate(final Activity context, final boolean silence,
                            final boolean autoCheck) {
        CheckUpdateRequest request = new CheckUpdateRequest();
        request.startRequest(new IResponseListener() {

            @Override
            public void onRequestComplete(BaseResponse response) {
                // A null response, a failed one, or a successful one without data all fall through
                // to the error branch below; only a response with data returns early.
                if (response != null && response.isSuccess()) {
                    CheckUpdateRequest.CheckUpdateResponse res = (CheckUpdateRequest.CheckUpdateResponse) response;
                    CheckUpdateRequest.CheckUpdateResponse.UpdateInfo updateData = res.data;
                    if (updateData != null) {
                        if (updateData.version != null) {
                            // The server version is stored before the switch so the update
                            // branches keep it; the no-update branch then overwrites it with
                            // DEFAULT_VERSION.
                            SpUtil.putString(
                                    "com.baidu.newbrige.last_server_version",
                                    updateData.version);
                        }
                        // update 0 is treated as current and 1 as a newer build, and within 1 a
                        // forceUpdate of 1 selects the blocking prompt. Any other value is
                        // ignored, but the notification below still fires.
                        switch (updateData.update) {
                            case 0:
                                LogUtil.d(TAG, "没有新版本...");
                                if (!silence) {
                                    Toast.makeText(context, "当前已是最新版本", 200)
                                            .show();
                                }
                                SpUtil.putString(
                                        "com.baidu.newbrige.last_server_version",
                                        DEFAULT_VERSION);
                                break;
                            case 1:
                                if (updateData.forceUpdate == 1) {
                                    // need force replace.
                                    LogUtil.d(TAG, "发现新版本,需要强制替换...");
                                    forceReplace(context, updateData);
                                } else {
                                    LogUtil.d(TAG, "发现新版本...");
                                    showUpdateDialog(context, updateData,
                                            autoCheck);
                                }
                                break;
                            default:
                                break;
                        }
                        // Sent after every successful response that carries data, whatever the
                        // update value was.
                        UIEvent.getInstance().notifications(-16777199);
                        return;
                    }
                }
                // Offline is told apart from a server error by checking connectivity only at the
                // moment of failure.
                if (!silence) {
                    if (NetworkUtil.isConnected()) {
                        notifyError(context, "获取版本信息错误，请稍后再试");
                    } else {
                        notifyError(context, "当前网络不可用，请检查您的网络设置");
                    }
                }
            }
        });

    }

    private void notifyError(Context context, String error) {
        Toast.makeText(context, error, 2000).show();
    }

    private static final String SPLIT = "\r\n";
    /**
     * As a regex this matches the literal four characters backslash, r, backslash, n, for notes
     * that carry escaped line breaks instead of real CRLF pairs.
     */
    private static final String SPLIT_EX = "\\\\r\\\\n";

    /**
     * Numbers each line of release notes. Example: "fix a\r\nadd b" splits on CRLF into two parts
     * and becomes "1.fix a\n2.add b". Text without CRLF is split on the escaped form instead, and
     * text with neither stays one part, so "fix a" becomes "1.fix a". Input that Tools.isEmpty
     * accepts is returned unchanged.
     */
    public static String getDesc(String desc) {
        String result = desc;
        if (!Tools.isEmpty(desc)) {
            String split = SPLIT;
            if (desc.split(SPLIT).length <= 1) {
                split = SPLIT_EX;
            }
            String[] ones = desc.split(split);
            if (ones != null && ones.length > 0) {
                result = "";
                int i = 0;
                for (String one : ones) {
                    String newOne;
                    // i is incremented before the test, so part k is checked against the digits of
                    // k. Example: "2.add b" in second place keeps its own number, while "add b"
                    // gets "2." in front.
                    if (!one.startsWith((++i) + "")) {
                        newOne = i + "." + one + "\n";
                    } else {
                        newOne = one + "\n";
                    }
                    result += newOne;
                }
                // Drops the newline appended after the last part so the result has no trailing
                // line break.
                if (result.endsWith("\n")) {
                    result = result.substring(0, result.length() - 1);
                }
            }
        }
        return result;
    }

    private void showUpdateDialog(final Activity context,
                                  final CheckUpdateRequest.CheckUpdateResponse.UpdateInfo res, boolean autoCheck) {
        // Read through SpUtil under the same key that the cancel button writes.
        final long lastTime = SpUtil.getLong2(
                "com.baidu.newbrige.last_hint_time", 0);
        // With INTERVAL_MAX at 0, the elapsed time is below it only when the stored time is later
        // than now, so an automatic check normally shows the dialog as well.
        if (autoCheck && System.currentTimeMillis() - lastTime < INTERVAL_MAX) {
            LogUtil.d(TAG, "取消弹屏，小于最小提示间隔");
        } else {
            String version = "";
            // The raw detail text is shown as is, without going through getDesc; empty detail
            // leaves an empty message.
            String desc = res.detail;
            if (!Tools.isEmpty(desc)) {
                version = desc;
            }
            CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(
                    context).setTitle("检测更新").setMessage(version)
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The stored dismissal time feeds the interval test above on the next
                            // automatic check.
                            PreferencesUtil
                                    .putLong("com.baidu.newbrige.last_hint_time",
                                            System.currentTimeMillis());
                        }
                    }).setCancelable(false);

            builder.setLeft(true).setPositiveButton("更新",
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            // With an empty url the button only closes the dialog and nothing is
                            // downloaded.
                            if (!Tools.isEmpty(res.url)) {
                                doUpdate(context, res);
                            }
                        }
                    });
            Dialog dialog = builder.create();
            // Any exception from show is printed, so it does not escape the network callback.
            try {
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void doUpdate(Context context, CheckUpdateRequest.CheckUpdateResponse.UpdateInfo res) {
        // Only res.url is passed on; the download itself runs through downloadApk.
        downloadApk(res.url);
    }

    private void downloadNative(final Context context, final CheckUpdateRequest.CheckUpdateResponse.UpdateInfo res) {
        Toast.makeText(context, "开始下载更新...", 2000).show();
    }

    private void downloadFromWap(Context context, String url) {
        // Hands the url to whatever activity handles ACTION_VIEW; a failure to start one is
        // printed rather than thrown.
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a non-cancelable dialog: update downloads the apk, cancel finishes the activity.
     */
    private void forceReplace(final Activity context, CheckUpdateRequest.CheckUpdateResponse.UpdateInfo res) {
        // The message starts with the must-update notice and adds the detail text on a new line
        // when there is any.
        String version = "您需要更新才能使用";
        String desc = res.detail;
        if (!Tools.isEmpty(desc)) {
            version += "\n" + desc;
        }
        getInstance().autoUpdate = true;

        // Copied into a final local so the click listener can capture it.
        final String url = res.url;
        Dialog dialog = new CustomAlertDialog.Builder(context)
                .setTitle("检测更新").setMessage(version)
                .setPositiveButton("更新", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        downloadApk(url);
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        context.finish();
                    }
                }).setCancelable(false).setLeft(true).create();
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void downloadApk(String url) {
        // The progress dialog is attached to whichever activity BaseActivity reports as top at
        // call time, not necessarily the one that showed the prompt; the task dismisses it when
        // the download ends.
        ProgressDialog pd = ProgressDialog.show(BaseActivity.getTopActivity(),
                "更新", "加载中，请稍后……");
        // The argument 0 is never read by doInBackground.
        new DownloadApkAsyncTask(url, pd).execute(0);
    }

    /**
     * Inner class of the singleton, holding the url to fetch and the dialog to close, both set
     * once in the constructor.
     */
    public class DownloadApkAsyncTask extends AsyncTaskEx<Integer, Integer, String> {
        String url;
        ProgressDialog pd;

        public DownloadApkAsyncTask(String url, ProgressDialog pd) {
            this.url = url;
            this.pd = pd;
        }

        @Override
        protected String doInBackground(Integer... params) {
            // This background call waits for DownLoad to finish, and the returned code is the only
            // result used.
            int resultCode = DownLoad.receiveApkData(url, BaseActivity.getTopActivity());
            // The code travels through publishProgress rather than the return value, so
            // onProgressUpdate both reports failure and dismisses the dialog; no override here
            // reads the returned empty string.
            publishProgress(resultCode);
            return "";
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // Only code 10002 triggers the failure toast; any other code just dismisses the
            // dialog.
            if (values[0] == 10002) {
                Toast.makeText(BaseActivity.getTopActivity(), "下载apk失败", Toast.LENGTH_SHORT).show();
            }
            pd.dismiss();
        }
    }

    public interface VersionListener {
        public void onNewVersionAvaible();
        public void onLocalVersionRemainNew();
        public void onForceReplace();
    }

    /**
     * Minimum gap in milliseconds between automatic prompts, compared with differences of
     * System.currentTimeMillis in showUpdateDialog.
     */
    private static final long INTERVAL_MAX = 0;
}
