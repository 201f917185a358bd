/*
 * Contract for a cancellable request: start it with a result listener, and control caching,
 * progress reporting and retry policy.
 */
package com.baidu.rigel.volley.http;

import com.android.volley.RetryPolicy;

public interface IRequest
{
    public void startRequest(IResponseListener responseListener);

    public void setShouldCache(boolean shouldCache);

    public boolean shouldCache();

    public void setProgressListener(IResponseProgressListener listener);

    public void cancel();

    public boolean isCanceled();
    
    public void setRetryPolicy(RetryPolicy policy);
 
}
