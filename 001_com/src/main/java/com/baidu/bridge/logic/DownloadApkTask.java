/*
 * Runs ApkDownloader off the main thread, then dismisses the progress dialog it was given and
 * shows a short failure toast when the downloader returns 10002. The code travels back through
 * publishProgress rather than the task result, so onProgressUpdate handles it on the UI thread.
 */
package com.baidu.bridge.logic;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import com.baidu.bridge.BaseActivity;
import com.baidu.bridge.download.ApkDownloader;

public class DownloadApkTask extends AsyncTask {
    final UpdateManager updateManager;
    String url;
    ProgressDialog progressDialog;

    public DownloadApkTask(UpdateManager updateManager, String url, ProgressDialog progressDialog) {
        this.updateManager = updateManager;
        this.url = url;
        this.progressDialog = progressDialog;
    }

    protected String downloadInBackground(Integer... params) {
        int retval = ApkDownloader.downloadApk(url, BaseActivity.getCurrentActivity());
        publishProgress(new Integer[]{retval});
        // The returned string is not read, since the outcome has already gone out through
        // publishProgress.
        return "";
    }

    @Override
    protected void onProgressUpdate(Object[] values) {
        onDownloadFinished((Integer[]) values);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // The framework passes a raw Object[]; downloadApk calls execute with an Integer[], so
        // this cast holds.
        return downloadInBackground((Integer[]) params);
    }

    protected void onDownloadFinished(Integer... progress) {
        if (progress[0] == 10002)
            Toast.makeText(BaseActivity.getCurrentActivity(), "下载apk失败", Toast.LENGTH_SHORT).show();
        progressDialog.dismiss();
    }
}
