/*
 * Callback receiving the finished request's result as a BaseResponse.
 */
package com.baidu.rigel.volley.http;

import com.baidu.bridge.volley.http.BaseResponse;

public interface IResponseListener
{
    public void onRequestComplete(BaseResponse response);
}
