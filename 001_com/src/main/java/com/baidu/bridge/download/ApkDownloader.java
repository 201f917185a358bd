/*
 * Downloads the resource at a URL into a file in the app's private storage, named by
 * FileUtils.getFileName of the URL, then passes that name to FileUtils.handleDownloadedFile. It
 * returns 200 on success, or 10002 if any step throws, in which case the handler is not called.
 */
package com.baidu.bridge.download;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.baidu.bridge.utils.FileUtils;
import com.baidu.bridge.utils.Logger;

import java.io.DataInputStream;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ApkDownloader {

	@SuppressLint("WorldReadableFiles")
	public static int downloadApk(String urlStr, Context c) {
		// Never reassigned, so every run that reaches the end returns 200.
		int status = 200;
		Log.i("DownLoad", "receiveApkData::11111111111" + urlStr + ":context:" + c);

		URL url = null;
        HttpURLConnection urlConn = null;
        DataInputStream dis = null;
        FileOutputStream fos = null;
		try {
			url = new URL(urlStr);
		    urlConn = (HttpURLConnection) url.openConnection();
		    urlConn.setReadTimeout(20000);
		    urlConn.setDoInput(true);
		    urlConn.connect();

	        if (dis == null && urlConn != null) {
				dis = new DataInputStream(urlConn.getInputStream());
			}
	        // getContentLength gives -1 when the server sends no length, and that case, like 0,
	        // takes the chunked branch below.
	        int len = urlConn.getContentLength();
	        byte[] data = null;
			if (len > 0) {
				Log.i("DownLoad", Environment.getExternalStorageDirectory() + FileUtils.getFileName(urlStr));
				fos = c.openFileOutput(FileUtils.getFileName(urlStr),
						  Context.MODE_WORLD_READABLE);
				data = new byte[len];
			    // readFully blocks until exactly len bytes arrive; a stream that ends sooner
			    // throws EOFException, which the catch turns into 10002.
			    dis.readFully(data);
			    fos.write(data);
			    fos.close();

				urlConn.disconnect();
			} else {
				fos = c.openFileOutput(FileUtils.getFileName(urlStr),
						  Context.MODE_WORLD_READABLE);
				data = new byte[8192];
				int n;
				while ((n = dis.read(data)) != -1) {
					fos.write(data, 0, n);
				}
				fos.close();

				urlConn.disconnect();
			}
		    
		} catch (Exception e) {
			Logger.e("DownLoad", e.toString());
			return 10002;
		}
		FileUtils.handleDownloadedFile(FileUtils.getFileName(urlStr));
		return status;
	}

}
