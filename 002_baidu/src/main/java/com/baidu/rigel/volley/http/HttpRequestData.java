/*
 * Collects everything needed to build one HTTP request: the URL, GET and PUT flags, body bytes, a
 * file, headers, retry policy, priority and a sorted parameter map. Callers fill it through the
 * setters and the add methods, and a requester reads it back when building the Volley request. The
 * parameter map is mutated by getParam, whose first call appends a signature and a timestamp, so
 * every parameter should be added before it is read.
 */
package com.baidu.rigel.volley.http;

import com.baidu.rigel.util.AppLog;
import com.baidu.rigel.util.Tools;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RetryPolicy;

import java.io.File;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class HttpRequestData
{
    protected String encode = "utf-8";
    protected String url;
    protected String urlShort;
    protected boolean get = true;

    protected boolean put = false;
    protected byte[] putData;

    protected boolean gzip = true;
    private boolean isImageRequest = false;
    /**
     * Sorted by key, which fixes the order in which sign() joins the entries, so the same
     * parameters always give the same signature.
     */
    protected TreeMap<String, String> params = new TreeMap<String, String>();
    protected Hashtable<String, String> headers = new Hashtable<String, String>();

    private int requestType = 0;

    /**
     * Static, so one assignment is seen by every instance in the process.
     */
    public static String userAgent = "";
    public static String referer = "";

    private Request.Priority priority = Request.Priority.NORMAL;
    protected boolean appUrl = true;

    protected byte[] data;
    private File file;
    private String contentLength;
    private String contentMd5;
    private String cookie;
    private boolean isKeep = false;
    private RetryPolicy retryPolicy =new DefaultRetryPolicy( );
    
    

    public RetryPolicy getRetryPolicy() {
		return retryPolicy;
	}



	public void setRetryPolicy(RetryPolicy retryPolicy) {
		this.retryPolicy = retryPolicy;
	}



	public String getContentMd5()
    {
        return contentMd5;
    }

    public void setContentMd5(String md5)
    {
        contentMd5 = md5;
    }

    public File getFile()
    {
        return file;
    }

    public void setFile(File f)
    {
        file =  f;
    }

    private String getShortUrl()
    {
        return urlShort;
    }

    public boolean isImageRequest()
    {
        return isImageRequest;
    }

    public void setImageRequest(boolean imageRequest)
    {
        isImageRequest = imageRequest;
    }

    public boolean isGzip()
    {
        return gzip;
    }

    public void setGzip(boolean gzip)
    {
        this.gzip = gzip;
    }

    public boolean isAppUrl()
    {
        return appUrl;
    }

    /**
     * Turning appUrl off also turns gzip off, but turning it back on leaves gzip false until
     * setGzip(true) is called.
     */
    public void setAppUrl(boolean abs)
    {
        appUrl = abs;
        if (!abs)
        {
            gzip = false;
        }
    }
    
    public void setKeepLive(boolean b)
    {
       isKeep = b;
    }
    
    public boolean getKeepLive()
    {
        return isKeep;
    }

    public String getEncode()
    {
        return encode;
    }

    public void setEncode(String encode)
    {
        this.encode = encode;
    }

    public String getUrl()
    {
        return url;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }

    public byte[] getData()
    {
        return data;
    }

    public void setData(byte[] data)
    {
        this.data = data;
    }

    public boolean isGet()
    {
        return get;
    }

    public void setGet(boolean get)
    {
        this.get = get;
    }

    /**
     * Set the cookie of the request.
     */
    public void setCookie(String coo) {
    	cookie = coo;
    }
    
    public String getCookie() {
    	return cookie;
    }
    
    public String toString(boolean post)
    {
        return "";
    }

    public boolean isPut()
    {
        return put;
    }

    public void setPut(boolean put)
    {
        this.put = put;
    }

    public void setPutData(byte[] putData)
    {
        this.putData = putData;
    }

    public byte[] getPutData()
    {
        return putData;
    }

    public String getContentLength()
    {
        return contentLength;
    }

    public void setContentLength(String contentLength)
    {
        this.contentLength = contentLength;
    }

    /**
     * Signs lazily and only once: without a sign key it stores the signature and the timestamp
     * used, then returns the live map. Later calls see the sign key and skip signing, so
     * parameters added after the first call are not covered, and a caller-supplied sign entry
     * suppresses signing entirely.
     */
    public TreeMap<String, String> getParam()
    {
        if (!params.containsKey("sign"))
        {
            // add sign to params.
            String timeStamp = String.valueOf(System.currentTimeMillis());
            // The same timestamp goes into the signed string and into the time_stamp parameter, so
            // the receiver can rebuild the string exactly.
            String sign = sign(params, timeStamp);
            params.put("sign", sign);
            params.put("time_stamp", timeStamp);
        }

        return params;
    }

    /**
     * Joins key=value& for each entry in ascending key order, without encoding, then appends
     * app_secret set to Tools.getQiaoMD5() and the timestamp, and returns Tools.getMD5 of the
     * result. For params {b=2, a=1} and timestamp 1000 the input is
     * a=1&b=2&app_secret=<secret>&time_stamp=1000. time_stamp is not yet in the map here, so it
     * appears only at the end.
     */
    private String sign(TreeMap<String, String> params, String timeStamp)
    {
        Iterator<Map.Entry<String, String>> it = params.entrySet().iterator();
        StringBuffer sb = new StringBuffer();
        while (it.hasNext())
        {
            Map.Entry<String, String> entry = it.next();
            String key = entry.getKey();
            String value = entry.getValue();
            sb.append(key).append("=").append(value).append("&");
        }

        sb.append("app_secret").append("=").append(Tools.getQiaoMD5());
        sb.append("&time_stamp=").append(timeStamp);

        String md5Post = Tools.getMD5(sb.toString());
        AppLog.info("HttpRequestData", "md5 post " + md5Post);

        return md5Post;
    }

    public Hashtable<String, String> getHeaders()
    {
        return headers;
    }

    public int getRequestType()
    {
        return requestType;
    }

    public Request.Priority getPriority()
    {
        return priority;
    }

    public void setPriority(Request.Priority priority)
    {
        this.priority = priority;
    }

    public void setRequestType(int requestType)
    {
        this.requestType = requestType;
    }

    /**
     * Drops the pair when key or value is null; GET and POST parameters share this one map and are
     * signed together.
     */
    public void addPostParam(String key, String value)
    {
        if (key != null && value != null)
        {
            params.put(key, value);
        }
    }

    /**
     * Unlike addPostParam, a null value is kept as an empty string; only a null key is ignored.
     */
    public void addGetParam(String key, String value)
    {
        if (key != null)
        {
            if (value == null)
            {
                params.put(key, "");
            }
            else
            {
                params.put(key, value);
            }
        }
    }

    /**
     * A null value becomes an empty string because Hashtable rejects nulls; a null key is ignored,
     * and a repeated key replaces the earlier value.
     */
    public void addHeader(String key, String value)
    {
        if (key != null)
        {
            if (value == null)
            {
                headers.put(key, "");
            }
            else
            {
                headers.put(key, value);
            }
        }
    }

}
