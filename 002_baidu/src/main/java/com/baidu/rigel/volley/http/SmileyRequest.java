/*
 * Fetches an archive with a low-priority GET and writes its bytes to chat_face.zip on external
 * storage, or in the app cache directory when external storage is not mounted. Parsing runs under
 * one static lock, so only one response is written at a time across all instances. On success the
 * listener gets an empty string, since the file on disk is the real result, and write failures are
 * only printed rather than reported as errors.
 */
package com.baidu.rigel.volley.http;

import android.os.Environment;

import com.baidu.rigel.bridgeclient.ChatConfig;
import com.nostra13.universalimageloader.utils.IoUtils;
import com.baidu.rigel.util.AppLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class SmileyRequest extends Request<String>
{

    /** Lock to serialize parsing of responses. */
    private static final Object DECODE_LOCK = new Object();

    private final Response.Listener<String> mListener;


    public SmileyRequest(String url, Response.Listener<String> listener,
            Response.ErrorListener errorListener)
    {
        super(Method.GET, url, errorListener);

        mListener = listener;
    }

    @Override
    public Priority getPriority()
    {
        // Fixed LOW priority lets other queued requests go ahead of this one.
        return Priority.LOW;
    }

    /**
     * An OutOfMemoryError while writing becomes a ParseError, so Volley calls the error listener
     * instead of the error propagating.
     */
    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response)
    {
        // Serialize all decode on a global lock to reduce concurrent heap usage.
        synchronized (DECODE_LOCK)
        {
            Response<String> result = null;
            try
            {
                result = doParse(response);
            }
            catch (OutOfMemoryError e)
            {
                AppLog.error("Caught OOM for %d byte image, url=%s", response.data.length + " "
                        + getUrl());
                return Response.error(new ParseError(e));
            }
            return result;
        }
    }

    /**
     * The real guts of parseNetworkResponse. Broken out for readability.
     */
    private Response<String> doParse(NetworkResponse response)
    {
        // Any exception from saving is swallowed, so the request still succeeds with an empty
        // string and cache headers parsed from the response.
        byte[] data = response.data;
        try
        {
            ByteArrayInputStream n = new ByteArrayInputStream(data);
            save(n);
        }
        catch (Exception e1)
        {
            e1.printStackTrace();
        }

        return Response.success("",
                HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response)
    {
        mListener.onResponse(response);
    }
    
    /**
     * Picks the storage root, then overwrites chat_face.zip there by copying the stream in
     * 8192-byte chunks; the output stream is closed in finally even when opening or copying fails.
     */
    private void save(ByteArrayInputStream in) {
        FileOutputStream out = null;
        try {
            File root = null;
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                root = Environment.getExternalStorageDirectory();
            } else {
                root = ChatConfig.getInstance().getContext().getCacheDir().getAbsoluteFile();
            }

            try
            {
                File file = new File(root, "chat_face.zip");
                out = new FileOutputStream(file);
                IoUtils.copyStream(in, out, null, 8192);
            }catch(FileNotFoundException e) {
                e.printStackTrace();
            }catch (IOException e)
            {
                e.printStackTrace();
            }
        } finally {
            IoUtils.closeSilently(out);
        }
    }
}
