/*
 * Contract for a network request that can be cancelled. Start it with a listener, then cancel it,
 * query its state, or adjust caching and retry through the same object.
 */
package com.baidu.bridge.volley.http;

import com.android.volley.RetryPolicy;

/**
 * 网络请求接口类
 */
public interface IRequest {

    public void startRequest(IResponseListener listener);

    public void setProgressListener(IResponseProgressListener listener);

    // 取消网络请求
    public void cancel();

    // 是否取消了网络请求
    public boolean isCanceled();

    // 是否缓存
    public void setShouldCache(boolean should);

    public boolean shouldCache();

    public void setRetryPolicy(RetryPolicy retryPolicy);
}
