/*
 * Sends raw bytes with HTTP PUT and reports only the Content-MD5 response header as the result.
 * createRequest ignores the parser and builds a PutReuqest whose body is the send data's put data.
 * parseNetworkResponse pulls out the header, and deliverResponse wraps it in a success response.
 */
package com.baidu.bridge.volley.http;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.baidu.bridge.utils.LogUtil;

import java.util.Map;

/**
 * 网络请求数据的抽象类
 */
public abstract class BasePutRequest extends AbstractRequester {

    @Override
    protected Request<?> createRequest(final HttpRequestData param, Response.ErrorListener errorListener,
            final IResponseListener responseListener, IParser<?> parser) {
        String url = param.getUrl();
        // Failures still go through the base class's error listener and arrive as ERR_CODE_NET.
        PutReuqest result = new PutReuqest(Request.Method.PUT, url, null, errorListener) {
            @Override
            protected void deliverResponse(String md5) {
                // Every delivered response counts as success, even when the header was missing and
                // md5 is null.
                BaseResponse response = new BaseResponse();
                response.setRetcode(BaseResponse.RET_CODE_SUCCESS);
                response.setContentMd5(md5);
                if (responseListener != null) {
                    responseListener.onRequestComplete(response);
                }
            }
        };
        // The body bytes are set after construction, and getBody returns this array as it stands.
        result.setData(param.getPutData());
        return result;
    }

    /**
     * 实现实质的网络通信
     */
    public static class PutReuqest extends StringRequest {

        private byte[] data;

        public PutReuqest(int method, String url, Response.Listener<String> listener,
                Response.ErrorListener errorListener) {
            super(method, url, listener, errorListener);
        }

        public byte[] getData() {
            return data;
        }

        public void setData(byte[] data) {
            this.data = data;
        }

        @Override
        public byte[] getBody() throws AuthFailureError {
            return data;
        }

        @Override
        protected Response<String> parseNetworkResponse(NetworkResponse response) {
            // Stays null if the header is missing. The lookup uses the exact key "Content-MD5".
            String dataString = null;
            if (response != null) {
                Map<String, String> headers = response.headers;
                if (headers.containsKey("Content-MD5")) {
                    dataString = headers.get("Content-MD5");
                }
            }
            LogUtil.d("res", dataString);
            return Response.success(dataString, HttpHeaderParser.parseCacheHeaders(response));
        }
    }
}
