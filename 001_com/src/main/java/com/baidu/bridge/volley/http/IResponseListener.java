/*
 * Callback that receives the BaseResponse produced when a request finishes, whether it succeeded
 * or failed.
 */
package com.baidu.bridge.volley.http;

/**
 * 获得接口回调数据的监听类
 */
public interface IResponseListener {
    public void onRequestComplete(BaseResponse response);
}
