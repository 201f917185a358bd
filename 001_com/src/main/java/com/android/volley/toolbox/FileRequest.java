package com.android.volley.toolbox;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.baidu.rigel.imageloader.ImageLoader;

import java.io.ByteArrayInputStream;

/** Downloads a chat file (voice) into the image-loader disk cache under its bcs name; delivers the file's path. */
public class FileRequest extends Request<String> {
    private final String fileName;
    private final Response.Listener<String> listener;

    public FileRequest(String url, String fileName, Response.Listener<String> listener,
            Response.ErrorListener errorListener) {
        super(Method.GET, url, errorListener);
        this.fileName = fileName;
        this.listener = listener;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        try {
            // The body is saved under fileName first and the path is then read back from the
            // cache, so the delivered string is the path of the saved file, not the URL.
            ImageLoader.getInstance().getDiskCache().save(fileName, new ByteArrayInputStream(response.data), null);
            return Response.success(ImageLoader.getInstance().getDiskCache().get(fileName).getAbsolutePath(),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            // Any failure while saving or reading the path back, including a missing cache entry,
            // reaches the error listener as a ParseError.
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(String response) {
        listener.onResponse(response);
    }
}
