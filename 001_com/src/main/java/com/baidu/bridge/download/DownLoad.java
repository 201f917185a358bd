/*
 * Downloads an APK over HTTP into a local file and reports the outcome as an int code: SUCCESS
 * (200) or one of the 1000x error constants. receiveApkData uses HttpURLConnection, writes into an
 * app-private file named by FileUtils.getFileName, and then calls FileUtils.handleDownloadedFile.
 * getAPKThreeRetry uses Apache HttpClient with explicit timeouts and an APN proxy. It checks the
 * status and an "identifier" header and the SD card, then streams the body into Constants.APK_DIR
 * plus the same file name. All members are static and the methods share no mutable state.
 */
package com.baidu.bridge.download;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.baidu.bridge.BridgeApplication;
import com.baidu.bridge.R;
import com.baidu.bridge.data.Constants;
import com.baidu.bridge.ipc.UIEvent;
import com.baidu.bridge.utils.ApnUtil;
import com.baidu.bridge.utils.FileUtils;
import com.baidu.rigel.util.JudgmentUtil;
import com.baidu.bridge.utils.LogUtil;
import com.baidu.bridge.utils.MobileUtil2;
import com.baidu.bridge.utils.NetworkUtil;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * 此类提供下载本地方法。
 */
public class DownLoad {
    
    private static final String TAG = "DownLoad";
    
    /**
     * SUCCESS equals HTTP 200, so it is also compared directly with the response status in
     * getAPKThreeRetry; the error codes sit in the 10001–10006 range.
     */
    public static final int DOWNLOAD_ERROR = 10002;
    /**
     * Chunk size in bytes for streamed reads; also the fallback buffer size when the content
     * length is unknown.
     */
    protected static final int MAX_READ = 4096;
    protected static final int FILE_NOT_EXISTS = 10005;
    protected static final int NET_ERROR_HTTP = 10003;
    protected static final int URL_ERROR = 10001;
    protected static final int FILE_READ_ERROR = 10006;
    protected static final int ERROR_SDCARD_FULL = 10004;
    public static final int SUCCESS = 200;
    /**
     * The response's "identifier" header must equal this value; a missing header compares as the
     * empty string and fails the check.
     */
    private static final String IDENTIFIER_CODE = "28";// 头文件标示符
    /**
     * 定义超时时间
     */
    protected static final long DEFAULT_HTTP_CONNMGR_TIMEOUT = 30000;
    /**
     * Used as the read timeout in receiveApkData and as the connect timeout in getAPKThreeRetry.
     */
    protected static final int DEFAULT_HTTP_CONNECT_TIMEOUT = 20000;
    /**
     * Socket read timeout for each blocking read on the HttpClient stream.
     */
    protected static final int DEFAULT_HTTP_SO_TIMEOUT = 60000;
    /**
     * 重复次数：3次
     */
    private static final int RETRY_TIME_THREE = 3;
    
    /**
     * 获取更多app apk(保存到本地，写入应用私有目录下的本地文件)
     * @param downUrl of downUrl
     * @param context of context 
     * @return int
     */
    @SuppressLint("WorldReadableFiles")
    public static int receiveApkData(String downUrl, Context context) {
        Log.i(TAG, "receiveApkData::11111111111" + downUrl + ":context:" + context);
        DataInputStream dis = null;
        int readFlag = 0;
        HttpURLConnection con;
        try {
            // A malformed URL throws here and is mapped to DOWNLOAD_ERROR by the catch below.
            java.net.URL url = new java.net.URL(downUrl);
            con = (HttpURLConnection) url.openConnection();
            // Only the read timeout is set, so connecting uses the platform default.
            con.setReadTimeout(DEFAULT_HTTP_CONNECT_TIMEOUT);
            con.setDoInput(true);
            con.connect();
            if (readFlag == 0 && con != null) {
                dis = new DataInputStream(con.getInputStream());
            }
            // getContentLength returns -1 when the length is unknown, which selects the chunked
            // branch below.
            int len = con.getContentLength();
            // With a known length the whole body is read into one array; a 1,048,576-byte body
            // allocates 1 MiB, and a stream ending early makes readFully throw EOFException.
            if (len > 0) {
                Log.i(TAG, Environment.getExternalStorageDirectory() + FileUtils.getFileName(downUrl));
                FileOutputStream fos = context.openFileOutput(FileUtils.getFileName(downUrl),
                        Context.MODE_WORLD_READABLE);
                byte[] buf = new byte[len];
                dis.readFully(buf);
                fos.write(buf);
                fos.close();
                con.disconnect();
            } else {
                // Unknown length: bytes are copied in MAX_READ chunks until read returns -1.
                FileOutputStream fos = context.openFileOutput(FileUtils.getFileName(downUrl),
                        Context.MODE_WORLD_READABLE);
                byte[] buf = new byte[MAX_READ];
                int n;
                while ((n = dis.read(buf)) != -1) {
                    fos.write(buf, 0, n);
                }
                fos.close();
                con.disconnect();
            }
        } catch (Exception e) {
            // Every failure in the try block, whether URL, connection, read or file open,
            // collapses to DOWNLOAD_ERROR.
            LogUtil.e(TAG, e.toString());
            return DOWNLOAD_ERROR;
        }
        
        // 设置权限 apk可读写
        FileUtils.handleDownloadedFile(FileUtils.getFileName(downUrl));
        
        // Reached only after the file was fully written and handleDownloadedFile ran.
        return SUCCESS;
        
    }
    
    /**
     * 得到服务器数据中的apk，得到输入读取流，缓冲存放到本地 (返回码不正确时可以重试三次)
     * @param downloadUrl  of downloadUrl
     * @return int
     */
    public static int getAPKThreeRetry(String downloadUrl) {
        
        if (!JudgmentUtil.isNull(downloadUrl)) {
            // The path is built once, so every attempt rewrites the same file.
            String filePath = Constants.APK_DIR + FileUtils.getFileName(downloadUrl);
            // Only a status other than 200/206 leads to another attempt; every other outcome
            // returns from inside the loop.
            for (int i = 1; i <= RETRY_TIME_THREE; i++) {
                // 判断是否有网络连接，如果有则获取数据，没有给出提示
                if (!NetworkUtil.isConnected()) {
                    UIEvent.getInstance().notifications(
                            52,
                            BridgeApplication.context.getResources().getString(
                                    R.string.chat_net_null));
                    return NET_ERROR_HTTP;
                }
                HttpGet request = new HttpGet(downloadUrl);
                // Range "bytes=0-" asks for the whole body from offset 0; a server may answer 206
                // or 200, and both are accepted below.
                request.setHeader("Range", "bytes=" + 0 + "-");
                
                // Fresh params and a fresh client are built on each attempt.
                HttpParams params = new BasicHttpParams();
                
                HttpConnectionParams.setConnectionTimeout(params,
                        DEFAULT_HTTP_CONNECT_TIMEOUT);
                HttpConnectionParams.setSoTimeout(params, DEFAULT_HTTP_SO_TIMEOUT);
                ConnManagerParams.setTimeout(params, DEFAULT_HTTP_CONNMGR_TIMEOUT);
                // Redirects are off, so a 3xx answer counts as a bad status and uses up an
                // attempt.
                HttpClientParams.setRedirecting(params, false);
                HttpClient client = new DefaultHttpClient(params);
                
                // The proxy from ApnUtil becomes the client's default route for this request.
                HttpHost proxy = ApnUtil
                        .getProxy(BridgeApplication.context);
                
                client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
                // downStatus keeps NET_ERROR_HTTP, so every catch below returns the same code.
                int downStatus = NET_ERROR_HTTP;
                HttpResponse response;
                try {
                    response = client.execute(request);
                    LogUtil.i(TAG, "\u53d1\u9001\u4e0b\u8f7d\u8bf7\u6c42:" + downloadUrl);
                } catch (ClientProtocolException e) {
                    return downStatus;
                } catch (IOException e) {
                    LogUtil.i(TAG, "\u4e0b\u8f7d\u5931\u8d25  \uff1aDOWN_NET_MESSAGE_HTTP_ERROR ");
                    return NET_ERROR_HTTP;
                } catch (NullPointerException e) {
                    return downStatus;
                } catch (OutOfMemoryError e) {
                    LogUtil.i(TAG, "\u4e0b\u8f7d\u5931\u8d25  \uff1aDOWN_NET_MESSAGE_HTTP_ERROR");
                    System.gc();
                    return NET_ERROR_HTTP;
                }
                int status_line = response.getStatusLine().getStatusCode();
                Header headerIdentifier = response.getFirstHeader("identifier");
                String headerString = "";
                
                if (headerIdentifier != null) {
                    headerString = headerIdentifier.getValue();
                }
                
                LogUtil.i(TAG, "\u4e0b\u8f7d\u65f6\u8fd4\u56de\u7801\u4e3a\uff1a" + status_line + " Header:" + headerString);
                // For example, a 404 continues to the next attempt; after the third, the loop
                // exits to the final NET_ERROR_HTTP.
                if (status_line != HttpStatus.SC_PARTIAL_CONTENT && status_line != SUCCESS) {
                    continue;
                }
                if (!IDENTIFIER_CODE.equals(headerString)) {
                    LogUtil.i(TAG, "\u4e0b\u8f7d\u5931\u8d25  \uff1a\u5934\u6587\u4ef6\u4e0d\u5bf9");
                    return NET_ERROR_HTTP;
                }
                Header[] hr = response.getHeaders("Content-Range");
                String respRange = hr.length > 0 ? hr[0].getValue() : "";
                respRange.substring(respRange.indexOf("/") + 1);
                
                // Free space is checked before the target file is opened or truncated.
                if (MobileUtil2.isSDCardFull()) {
                    LogUtil.i(TAG, "\u4e0b\u8f7d\u5931\u8d25  \uff1aDOWN_ERROR_SDCARD_FULL");
                    return ERROR_SDCARD_FULL;
                }
                
                byte[] bs = new byte[MAX_READ];
                InputStream in = null;
                RandomAccessFile af = null;
                try {
                    // The inner try blocks map each failing stage to its own code: stream open,
                    // file open, read and write.
                    try {
                        in = response.getEntity().getContent();
                    } catch (IOException e) {
                        LogUtil.i(TAG, "\u4e0b\u8f7d\u5931\u8d25  \uff1aDOWN_NET_MESSAGE_HTTP_ERROR");
                        return NET_ERROR_HTTP;
                    }
                    File file = new File(filePath);
                    
                    try {
                        // "rw" creates the file if absent; setLength(0) truncates earlier content
                        // so a shorter download leaves no stale trailing bytes.
                        af = new RandomAccessFile(filePath, "rw");
                        af.seek(0);
                        af.setLength(0);
                    } catch (IOException e) {
                        LogUtil.i(TAG, "\u4e0b\u8f7d\u5931\u8d25  \uff1aDOWN_FILE_READ_ERROR");
                        return FILE_READ_ERROR;
                    }
                    
                    int len;
                    // 读取到流结束为止，逐块写入本地文件
                    do {
                        try {
                            // A read with a 4096-byte buffer blocks until at least one byte
                            // arrives or the stream ends, so the loop ends through the -1 break.
                            len = in.read(bs);
                        } catch (SocketTimeoutException se) {
                            LogUtil.i(TAG, "\u4e0b\u8f7d\u5931\u8d25  \uff1aDOWN_NET_MESSAGE_HTTP_TIMEOUT");
                            return NET_ERROR_HTTP;
                        } catch (IOException e) {
                            LogUtil.i(TAG, "\u4e0b\u8f7d\u5931\u8d25  \uff1aDOWN_NET_MESSAGE_HTTP_ERROR");
                            return NET_ERROR_HTTP;
                        }
                        
                        if (len == -1) {
                            break;
                        }
                        
                        // The file is checked before each write; if it is deleted mid-download,
                        // the method returns FILE_NOT_EXISTS.
                        if (!file.exists()) {
                            return FILE_NOT_EXISTS;
                        }
                        
                        try {
                            af.write(bs, 0, len);
                        } catch (IOException e) {
                            LogUtil.i(TAG, "\u4e0b\u8f7d\u5931\u8d25  \uff1aDOWN_FILE_READ_ERROR");
                            return FILE_READ_ERROR;
                        }
                    } while (len > 0);
                    
                    // Returns only once end of stream is reached and every chunk was written.
                    return SUCCESS;
                } catch (Exception e) {
                    // Unchecked failures, such as a response without an entity, map to
                    // NET_ERROR_HTTP.
                    return NET_ERROR_HTTP;
                } finally {
                    
                    // Runs on every return from the try above, success included, closing the
                    // stream and the file; close errors are ignored.
                    try {
                        if (in != null) {
                            in.close();
                        }
                        if (af != null) {
                            af.close();
                        }
                    } catch (IOException e) {
                    }
                    
                }
            }
            // Reached only when all three attempts got a status other than 200 or 206.
            return NET_ERROR_HTTP;
        }
        // Reached when JudgmentUtil.isNull rejects the URL; no request is sent.
        LogUtil.i(TAG, "\u53d1\u9001\u4e0b\u8f7d\u5730\u5740\u9519\u8bef:" + downloadUrl);
        return URL_ERROR;
        
    }
}
