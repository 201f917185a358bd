/*
 * Uploads a byte array with an HTTP PUT to a caller-given URL. It uses BridgeRequestData, so the
 * referer header is added, and passes the bytes to setPutData. No parser is supplied, so the reply
 * body is not interpreted here.
 */
package com.baidu.rigel.bridgeclient.request;

import com.android.volley.DefaultRetryPolicy;
import com.baidu.bridge.volley.http.BaseResponse;
import com.baidu.rigel.volley.http.HttpRequestData;
import com.baidu.rigel.volley.http.IParser;
import com.baidu.rigel.volley.http.PutImageRequester;

public class PutImageRequest extends PutImageRequester {
    private byte[] data;
    private String token;
    private String url;

    public PutImageRequest(byte[] data, String token, String url) {
        super();
        this.token = token;
        this.url = url;
        this.data = data;
    }

    @Override
    protected HttpRequestData createSendData() {
        HttpRequestData requestData = new BridgeRequestData(url);
        requestData.setPut(true);
        requestData.setAppUrl(false);
        requestData.setGet(false);
        requestData.setPut(true);
        requestData.setPutData(data);
        // Volley policy: 2500 ms timeout and no retries, so a timed-out upload is not resent by
        // this policy.
        requestData.setRetryPolicy(new DefaultRetryPolicy(2500, 0, 0.5f));
        return requestData;
    }

    @Override
    protected IParser<BaseResponse> createParser() {
        return null;
    }

}
