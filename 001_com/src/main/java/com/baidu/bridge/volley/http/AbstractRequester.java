/*
 * Turns a subclass's description of a request into a Volley request and reports each delivered
 * outcome to one listener as a BaseResponse. startRequest stores the listener and calls execute.
 * execute asks the subclass for send data and stops silently if that is null; otherwise it builds
 * the parser, the error listener and the Volley request, and hands the request to RequestManager.
 * On success the raw body is parsed and, if possible, translated; when nothing usable comes back
 * it becomes a parse-error response. Network failures become ERR_CODE_NET responses. The cancel,
 * cache and retry calls reach the worker only after execute has created it.
 */
package com.baidu.bridge.volley.http;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.baidu.android.common.logging.Log;
import com.baidu.bridge.translater.Translater;
import com.baidu.bridge.utils.LogUtil;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

/**
 * 网络请求抽象类
 */
public abstract class AbstractRequester implements IRequest {
    public static final String TAG = "AbstractRequester";

    /**
     * Volley request built by the latest execute call. It is null until then, so the cancel, cache
     * and retry methods fall back to their defaults.
     */
    private Request<?> mWorker;

    /**
     * Format code handed to the parser. It is JSON unless the int constructor sets another
     * Protocol value.
     */
    protected int mProtocol = Protocol.JSON;

    private IResponseListener mListener;
    private IResponseProgressListener mProgressListener;

    public AbstractRequester() {
    }

    public AbstractRequester(int protocol) {
        this.mProtocol = protocol;
    }

    @Override
    public final void startRequest(IResponseListener listener) {
        // Stored before execute because errorListener reads this field when a failure arrives, so
        // both paths report to the same listener.
        mListener = listener;
        // An exception thrown while building or queueing the request is only logged, and the
        // listener gets no callback.
        try {
            execute(listener);
        } catch (Exception e) {
            LogUtil.e(TAG, "exception when start request", e);
        }
    }

    private void execute(IResponseListener listener) {
        HttpRequestData param = createSendData();
        // Null send data aborts quietly: no worker is created and no callback fires.
        if (param == null) {
            return;
        }
        IParser<BaseResponse> parser = createParser();
        Response.ErrorListener errorListener = errorListener();
        mWorker = createRequest(param, errorListener, listener, parser);
        RequestManager.addRequest(mWorker, this);
    }

    protected Request<?> createRequest(final HttpRequestData param, Response.ErrorListener errorListener,
            final IResponseListener responseListener, final IParser<?> parser) {
        // This starting value is always overwritten below. Put is checked before get, and anything
        // that is neither becomes POST; for example, isPut true and isGet true gives PUT.
        int method = Request.Method.DEPRECATED_GET_OR_POST;
        if (param.isPut()) {
            method = Request.Method.PUT;
        } else if (param.isGet()) {
            method = Request.Method.GET;
        } else {
            method = Request.Method.POST;
        }
        // Final copy so that the anonymous request's getParams can compare against the chosen
        // method.
        final int httpMethod = method;
        String url = param.getUrl();
        // The success Response.Listener is null because the result is handled by overriding
        // deliverResponse below.
        Request<String> result = new StringRequest(method, url, null, errorListener) {

            @Override
            protected void deliverResponse(String response) {
            	Log.d("lxr","【【【http】】】】"+response);
                BaseResponse baseResponse = (BaseResponse) parser.parse(response, mProtocol);
                // A parsed object that implements Translater is converted, and a translate that
                // throws is treated like a parse failure.
                if (baseResponse instanceof Translater) {
                    try {
                        baseResponse = ((Translater) baseResponse).translate();
                    } catch (Exception e) {
                        baseResponse = null;
                    }
                }
                // A null parse or translate result, as JsonParser returns for bad JSON, is
                // replaced by a fresh response with ERR_CODE_PARSE, so the listener never receives
                // null.
                if (baseResponse == null) {
                    baseResponse = new BaseResponse();
                    baseResponse.setRetcode(BaseResponse.ERR_CODE_PARSE);
                }
                if (responseListener != null) {
                    responseListener.onRequestComplete(baseResponse);
                }

            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // For PUT the Volley default params are kept; POST and GET return the Hashtable
                // held by the send data.
                Map<String, String> map = super.getParams();
                if (httpMethod == Request.Method.POST) {
                    map = param.getPostParam();
                } else if (httpMethod == Request.Method.GET) {
                    map = param.getGetParam();
                }
                return map;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // The cookie goes in first, so a "Cookie" key in the send data's own headers
                // replaces it.
                Map<String, String> map = new HashMap<String, String>();
                if (!TextUtils.isEmpty(param.getCookie())) {
                    map.put("Cookie", param.getCookie());
                }
                Hashtable<String, String> headers = param.getHeaders();
                if (headers != null && headers.size() > 0) {
                    Iterator<String> iterable = headers.keySet().iterator();
                    String key;
                    String value;
                    while (iterable.hasNext()) {
                        key = iterable.next();
                        value = headers.get(key);

                        map.put(key, value);
                    }
                }

                return map;
            }

        };
        return result;
    }

    protected Response.ErrorListener errorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Every Volley error is reduced to a new response with ERR_CODE_NET, so the error
                // details are not passed on to the listener.
                if (mListener != null) {
                    BaseResponse response = new BaseResponse();
                    response.setRetcode(BaseResponse.ERR_CODE_NET);
                    mListener.onRequestComplete(response);
                }
            }
        };
    }

    protected abstract IParser<BaseResponse> createParser();

    protected abstract HttpRequestData createSendData();

    @Override
    public void cancel() {
        if (mWorker != null) {
            mWorker.cancel();
        }
    }

    @Override
    public boolean isCanceled() {
        boolean result = false;
        if (mWorker != null) {
            result = mWorker.isCanceled();
        }
        return result;
    }

    @Override
    public void setRetryPolicy(RetryPolicy retryPolicy) {
        if (mWorker != null) {
            mWorker.setRetryPolicy(retryPolicy);
        }
    }

    @Override
    public void setShouldCache(boolean should) {
        if (mWorker != null) {
            mWorker.setShouldCache(should);
        }
    }

    @Override
    public boolean shouldCache() {
        // Reports true when no worker exists yet.
        boolean result = true;
        if (mWorker != null) {
            result = mWorker.shouldCache();
        }
        return result;
    }

    @Override
    public void setProgressListener(IResponseProgressListener listener) {
        this.mProgressListener = listener;
    }

    public interface Protocol {
        int DEPRECATED_PROTOCOL = -1;// 不再使用
        int JSON = 0;// 返回 json格式
        int XML = 1;// 返回 xml格式
        int PROTOCOL_BUFFER = 2;// 返回 protocol buffer格式
    }
}
