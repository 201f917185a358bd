/*
 * Uploads a request entity with POST and reports the Content-MD5 response header. createSendData
 * builds the URL from the current web URL setting, the bcsname, the current user's file token and
 * uid, and a fixed trailing 4. createRequest then builds an inner PutReuqest whose body and
 * content type come from the entity of the RequestMap passed to the constructor. Each delivered
 * response counts as success with the header value as its MD5, and the parser is not used on that
 * path.
 */
package com.baidu.bridge.volley.http;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.baidu.bridge.common.AccountUtil;
import com.baidu.bridge.utils.DebugSetConfig;
import com.baidu.bridge.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;

import org.apache.http.HttpEntity;

public class UploadRequest extends AbstractRequester {
    private static final String TAG = "UploadRequest";
    /**
     * Source of the body entity. Each PutReuqest constructor reads it once.
     */
    private RequestMap request;
    private String bcsname;

    public UploadRequest(RequestMap request, String bcsname) {
        this.request = request;
        this.bcsname = bcsname;
    }

    @Override
    protected Request<?> createRequest(final HttpRequestData param, Response.ErrorListener errorListener,
            final IResponseListener responseListener, IParser<?> parser) {
        String url = param.getUrl();
        LogUtil.i("TAG", "upload img o" + url);
        // Despite the class name, this request uses POST. Errors reach the base class's error
        // listener as ERR_CODE_NET.
        PutReuqest result = new PutReuqest(Request.Method.POST, url, null, errorListener) {
            @Override
            protected void deliverResponse(String md5) {
                BaseResponse response = new BaseResponse();
                response.setRetcode(BaseResponse.RET_CODE_SUCCESS);
                response.setContentMd5(md5);
                if (responseListener != null) {
                    responseListener.onRequestComplete(response);
                }
            }
        };
        result.setData(param.getPutData());
        return result;
    }

    /**
     * An inner class rather than a static one, so its constructor can read the enclosing object's
     * request field.
     */
    public class PutReuqest extends StringRequest {
        private byte[] data;
        private HttpEntity httpEntity = null;

        public PutReuqest(int method, String url, Response.Listener<String> listener,
                Response.ErrorListener errorListener) {
            super(method, url, listener, errorListener);
            httpEntity = request.getEntity();
        }

        public byte[] getData() {
            return data;
        }

        public void setData(byte[] data) {
            this.data = data;
        }

        @Override
        public String getBodyContentType() {
            // Volley sends this as the request's Content-Type. It is null when no entity was
            // obtained.
            return httpEntity != null ? httpEntity.getContentType().getValue() : null;
        }

        @Override
        public byte[] getBody() throws AuthFailureError {
            // The entity is written into memory on each call, and an IOException results in a null
            // body.
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            try {
                httpEntity.writeTo(baos);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
            return baos.toByteArray();
        }

        @Override
        protected Response<String> parseNetworkResponse(NetworkResponse response) {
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

    @Override
    protected HttpRequestData createSendData() {
        HttpRequestData data = new HttpRequestData();
        String ip = DebugSetConfig.getInstance().getCurrentWebUrl();
        String userId = AccountUtil.getInstance().getNowUser().getUid();
        String token = AccountUtil.getInstance().getNowUser().fileToken;
        // Example: a base URL ending in "/" gives ".../upload/<bcsname>/<token>/<uid>/4". No slash
        // is added before "upload/", so the base URL has to supply it.
        StringBuffer sb = new StringBuffer(ip);
        sb.append("upload/");
        sb.append(bcsname).append("/");
        sb.append(token).append("/");
        sb.append(userId).append("/4");
        data.setUrl(sb.toString());
        // setAppUrl(true) leaves gzip at its default of true. setGet(false) marks the data as
        // POST, which matches the fixed method in createRequest.
        data.setAppUrl(true);
        data.setGet(false);
        LogUtil.d(TAG, "upload img url " + sb.toString());
        return data;
    }

    @Override
    protected IParser<BaseResponse> createParser() {
        return new IParser<BaseResponse>() {
            @Override
            public BaseResponse parse(String data, int protocol) {
                return new BaseResponse();
            }
        };
    }
}
