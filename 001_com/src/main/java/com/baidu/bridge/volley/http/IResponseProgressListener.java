/*
 * Callback that receives the progress of a request as an integer percentage.
 */
package com.baidu.bridge.volley.http;

/**
 * 获得网络请求数据百分比的监听类
 */
public interface IResponseProgressListener {
    public void onProgress(int progressPercent);
}
