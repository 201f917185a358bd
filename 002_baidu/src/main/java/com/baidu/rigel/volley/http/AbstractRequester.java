package com.baidu.rigel.volley.http;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.baidu.bridge.volley.http.BaseResponse;
import com.baidu.bridge.volley.http.RequestManager;
import com.baidu.rigel.util.AppLog;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * A Bridge request: builds its HttpRequestData, sends it through volley and hands the parsed
 * BaseResponse (never null) to the listener. Ordered first-in first-out in a BridgeQueue.
 */
public abstract class AbstractRequester implements IRequest, Comparable<AbstractRequester> {
    public static final String TAG = "AbstractRequester";
    /**
     * A counter shared by every requester, so each new instance gets a higher sequence and
     * compareTo orders by creation.
     */
    private static final AtomicLong SEQUENCE = new AtomicLong();

    private final long mSequence = SEQUENCE.incrementAndGet();
    private Request<?> mWorker;
    private IResponseListener mListener;
    protected IResponseProgressListener mProgressListener;

    @Override
    public void startRequest(IResponseListener listener) {
        startRequest(listener, null);
    }

    public void startRequest(IResponseListener listener, Object tag) {
        // Set before anything else so the error listener can find it.
        mListener = listener;
        try {
            HttpRequestData param = createSendData();
            // With no send data nothing is sent and the listener is never called.
            if (param == null) {
                return;
            }
            mWorker = createRequest(param, errorListener(), listener, createParser());
            mWorker.setRetryPolicy(param.getRetryPolicy());
            RequestManager.addRequest(mWorker, tag);
        } catch (Exception e) {
            // Failures while building or queueing are only logged; the listener is not called.
            AppLog.error(TAG, "exception when start request", e);
        }
    }

    protected Request<?> createRequest(final HttpRequestData param, Response.ErrorListener errorListener,
            final IResponseListener responseListener, final IParser<?> parser) {
        // PUT wins over GET; a request that is neither is sent as POST.
        int method = param.isPut() ? Request.Method.PUT : param.isGet() ? Request.Method.GET : Request.Method.POST;
        // The success listener is null because deliverResponse is overridden and never hands the
        // string to one.
        return new StringRequest(method, param.getUrl(), null, errorListener) {

            @Override
            protected void deliverResponse(String response) {
                BaseResponse baseResponse = (BaseResponse) parser.parse(response);
                // An unparseable reply becomes an empty BaseResponse, so the listener never gets
                // null.
                if (baseResponse == null) {
                    baseResponse = new BaseResponse();
                }
                if (responseListener != null) {
                    responseListener.onRequestComplete(baseResponse);
                }
            }

            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=utf-8";
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                // A PUT sends its put data; every other method sends the form data.
                return param.isPut() ? param.getPutData() : param.getData();
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Copied into a new map on each call, so volley's changes don't reach the param's
                // headers.
                return new HashMap<String, String>(param.getHeaders());
            }

            @Override
            public Priority getPriority() {
                return param.getPriority();
            }
        };
    }

    protected Response.ErrorListener errorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (mListener != null) {
                    mListener.onRequestComplete(new BaseResponse(BaseResponse.ERR_CODE_NET));
                }
            }
        };
    }

    protected abstract HttpRequestData createSendData();

    protected abstract IParser<BaseResponse> createParser();

    public IResponseListener getResponseListener() {
        return mListener;
    }

    public void setResponseListener(IResponseListener listener) {
        mListener = listener;
    }

    @Override
    public void setProgressListener(IResponseProgressListener listener) {
        mProgressListener = listener;
    }

    /**
     * Before startRequest has built the worker, cancel, setShouldCache and setRetryPolicy do
     * nothing, and shouldCache reports true.
     */
    @Override
    public void cancel() {
        if (mWorker != null) {
            mWorker.cancel();
        }
    }

    @Override
    public boolean isCanceled() {
        return mWorker != null && mWorker.isCanceled();
    }

    @Override
    public void setShouldCache(boolean should) {
        if (mWorker != null) {
            mWorker.setShouldCache(should);
        }
    }

    @Override
    public boolean shouldCache() {
        return mWorker == null || mWorker.shouldCache();
    }

    @Override
    public void setRetryPolicy(RetryPolicy retryPolicy) {
        if (mWorker != null) {
            mWorker.setRetryPolicy(retryPolicy);
        }
    }

    @Override
    public int compareTo(AbstractRequester other) {
        // Compared directly, not by subtraction, so no long overflow can flip the order.
        return mSequence < other.mSequence ? -1 : mSequence == other.mSequence ? 0 : 1;
    }
}
