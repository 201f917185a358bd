/*
 * Mutable description of one HTTP request: a requester's createSendData fills it and createRequest
 * reads it. The requester picks the method from the put and get flags, taking put first, then get,
 * otherwise POST. It takes the query map or the form map that matches that method, and sends the
 * cookie plus the headers map as request headers. PUT-style requests send putData as the raw body.
 */
package com.baidu.bridge.volley.http;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RetryPolicy;

import java.io.File;
import java.util.Hashtable;

/**
 * 请求参数等信息类
 */
public class HttpRequestData {

    /**
     * userAgent and referer are static, so every instance in the process shares them.
     */
    public static String userAgent = "";
    public static String referer = "";
    protected String encode = "utf-8";// 发送时的编码
    /**
     * Requests default to GET. A sender must call setGet(false) to get POST, as UploadRequest
     * does.
     */
    protected boolean get = true;
    /**
     * Checked before get, so setting put to true makes the request PUT whatever get holds.
     */
    protected boolean put = false;
    protected String url;
    protected byte[] data;
    protected byte[] putData;
    private String cookie;
    protected boolean gzip = true;
    private boolean isImageRequest = false;
    protected String urlShort;
    /**
     * The three maps are created up front and returned directly by their getters, so callers can
     * also change them in place. Hashtable rejects null keys and values, which is why the add
     * methods filter nulls.
     */
    private Hashtable<String, String> postParams = new Hashtable<String, String>();
    private Hashtable<String, String> getParams = new Hashtable<String, String>();
    private Hashtable<String, String> headers = new Hashtable<String, String>();
    protected boolean appUrl = true;
    private String contentLength; // 内容长度
    private boolean isKeep = false; // 长连接
    /**
     * Each instance starts with its own DefaultRetryPolicy.
     */
    private RetryPolicy retryPolicy = new DefaultRetryPolicy();
    private File file;
    private String contentMd5;

    public RetryPolicy getRetryPolicy() {
        return retryPolicy;
    }

    public void setRetryPolicy(RetryPolicy retryPolicy) {
        this.retryPolicy = retryPolicy;
    }
    
    public String getContentMd5() {
        return contentMd5;
    }

    public void setContentMd5(String contentMd5) {
        this.contentMd5 = contentMd5;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    private String getShortUrl() {
        return urlShort;
    }

    public boolean isImageRequest() {
        return isImageRequest;
    }

    public void setImageRequest(boolean isImageRequest) {
        this.isImageRequest = isImageRequest;
    }
    
    public boolean isGzip() {
        return gzip;
    }

    public void setGzip(boolean gzip) {
        this.gzip = gzip;
    }

    public boolean isAppUrl() {
        return appUrl;
    }

    public void setAppUrl(boolean appUrl) {
        this.appUrl = appUrl;
        // Turning appUrl off also forces gzip off. Turning it back on does not restore gzip.
        if (!appUrl) {
            gzip = false;
        }
    }

    /**
     * 设置长连接
     * 
     * @param keep
     */
    public void setKeepLive(boolean keep) {
        this.isKeep = keep;
    }

    public boolean getKeepLive() {
        return this.isKeep;
    }

    public String getEncode() {
        return encode;
    }

    public void setEncode(String encode) {
        this.encode = encode;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public boolean isGet() {
        return get;
    }

    public void setGet(boolean get) {
        this.get = get;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    public String getCookie() {
        return cookie;
    }

    public String toString(boolean isPost) {
        // Returns an empty string whatever isPost is.
        return "";
    }

    public boolean isPut() {
        return put;
    }

    public void setPut(boolean put) {
        this.put = put;
    }

    public void setPutData(byte[] data) {
        this.putData = data;
    }

    public byte[] getPutData() {
        return this.putData;
    }

    public String getContentLength() {
        return contentLength;
    }

    public void setContentLength(String length) {
        contentLength = length;
    }

    public Hashtable<String, String> getPostParam() {
        return postParams;
    }

    public Hashtable<String, String> getGetParam() {
        return getParams;
    }

    public Hashtable<String, String> getHeaders() {
        return headers;
    }

    public void addPostParam(String key, String value) {
        // A post param is dropped when either its key or its value is null.
        if (key == null || value == null) {
            return;
        }
        this.postParams.put(key, value);
    }

    public void addGetParam(String key, String value) {
        if (key == null) {
            return;
        }
        // Unlike post params, a null query value is kept as an empty string; for example,
        // addGetParam("a", null) stores "a" mapped to "".
        if (value == null) {
            this.getParams.put(key, "");
        } else {
            this.getParams.put(key, value);
        }
    }

    public void addHeader(String key, String value) {
        if (key == null) {
            return;
        }
        // Headers use the same null handling as query params: a null value keeps the header with
        // an empty value.
        if (value == null) {
            this.headers.put(key, "");
        } else {
            this.headers.put(key, value);
        }
    }
}
