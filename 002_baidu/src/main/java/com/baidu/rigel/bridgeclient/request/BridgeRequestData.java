/*
 * Holds the request data for the chat server: the server base URLs set from outside, and the path
 * constants that the request classes append to them. It turns the parameter map into a
 * "key=value&key=value" string. getUrl uses that string as the query string, and getData encodes
 * it as the body. Parameters sit in a TreeMap, so they always come out sorted by key. The
 * urlEncode flag controls whether values are percent-encoded.
 */
package com.baidu.rigel.bridgeclient.request;

import com.baidu.rigel.volley.http.HttpRequestData;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * 功能描述: bridge的请求数据
 */
public class BridgeRequestData extends HttpRequestData {

    public static final String TAG = "BridgeRequestData";

    /** Set from ChatConfig.setServerUrl (the host's setting). */
    public static String WEBIM_URL;
    public static String QIAO_V3_URL;

    public static final String URL_PICK = "pick";
    public static final String URL_ENTER = "Enter.php";
    public static final String URL_INIT = "bridgeinit";
    public static final String URL_WELCOME = "welcome";
    public static final String URL_IM = "im/?";
    public static final String URL_ACK = "msgack";
    public static final String URL_EXTEND = "Extend.php";
    public static final String URL_LOGIN = "app/login";
    public static final String URL_LOGOUT = "logout";
    public static int BAIDU_MAP_APP;

    /**
     * This is false by default, so values are appended exactly as given unless setUrlEncode(true)
     * is called first.
     */
    private boolean urlEncode = false;

    public BridgeRequestData() {
        super();
    }

    /**
     * Each request built through this constructor also carries the header referer=chat_native.
     */
    public BridgeRequestData(String url) {
        super();
        setUrl(url);
        addHeader("referer", "chat_native");
    }

    @Override
    public String getUrl() {
        TreeMap<String, String> param = this.getParam();
        String condition = "";
        // The bare URL is returned when there are no parameters or the get flag is off.
        if (param.size() <= 0 || !this.get) {
            condition = url;
        } else {
            // A '?' at index 0 counts as absent. For example, "x/Refresh.php?" plus "a=1" becomes
            // "x/Refresh.php?a=1", and "x/welcome" becomes "x/welcome?a=1".
            if (url.indexOf('?') > 0) {
                condition = url + params2String(param);
            } else {
                condition = url + "?" + params2String(param);
            }
        }
        return condition;
    }

    @Override
    public byte[] getData() {
        byte[] bytes = null;
        try {
            // The string is encoded with the charset in encode. If that charset is unsupported,
            // the stack trace is printed and null is returned.
            bytes = params2String(params).getBytes(this.encode);
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        return bytes;
    }

    /**
     * Entries come out in TreeMap key order, so {b=2, a=1} gives "a=1&b=2". A null map gives "".
     */
    public String params2String(TreeMap<String, String> params) {
        if (params == null) {
            return "";
        }
        StringBuffer temp = new StringBuffer();
        Iterator iter = params.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, String> entry = (Map.Entry) iter.next();
            String key = entry.getKey();
            String val = entry.getValue();
            temp.append(key);
            temp.append('=');
            if (urlEncode) {
                try {
                    temp.append(URLEncoder.encode(val, encode));
                } catch (UnsupportedEncodingException e) {
                    // If encoding fails, the key is kept with an empty value, giving "key=".
                    temp.append("");
                }
            } else {
                temp.append(val);
            }
            temp.append('&');
        }

        // This removes the trailing '&' left by the last loop pass. An empty map leaves the buffer
        // empty, so nothing is removed.
        if (temp.length() > 1) {
            temp.deleteCharAt(temp.length() - 1);
        }
        return temp.toString();
    }

    public boolean isUrlEncode() {
        return urlEncode;
    }

    public void setUrlEncode(boolean urlEncode) {
        this.urlEncode = urlEncode;
    }
}
