package com.baidu.rigel.volley.http;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.baidu.rigel.imageloader.ImageLoader;

import java.io.ByteArrayInputStream;

/** Downloads a received voice message into the disk cache under its url (VoicePlayHelper plays it from there). */
public class VoiceRequest extends Request<String> {
    private final Response.Listener<String> mListener;

    public VoiceRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(Method.GET, url, errorListener);
        mListener = listener;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        try {
            // The body is cached under the request url, the key the player reads by.
            ImageLoader.getInstance().getDiskCache().save(getUrl(), new ByteArrayInputStream(response.data), null);
        } catch (Exception e) {
            // A failed save goes to the error listener as a ParseError.
            return Response.error(new ParseError(e));
        }
        // The empty string only signals that the file is saved.
        return Response.success("", HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        mListener.onResponse(response);
    }
}
