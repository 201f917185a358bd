/*
 * Subclasses supply a RequestData and a ResponseParser; startRequest saves the listener, builds a
 * Volley request from the data and queues it through RequestManager2, tagged with this requester.
 * The built request is kept so that cancel, isCanceled, setRetryPolicy and setShouldCache act on
 * it; before startRequest those setters have no effect, isCanceled returns false and shouldCache
 * returns true. Exceptions thrown while building or queuing are logged and do not reach the
 * listener.
 */
package com.baidu.bridge.request;

import com.android.volley.Request;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.baidu.bridge.utils.Logger;

/**
 * 实现从RequestData封装到请求对象（volley）和发送请求的过程
 */

public abstract class AbstractRequester2 {
	public static final String TAG = "AbstractRequester";

	private ProgressListener mProgressListener;// 该属性暂未使用
	/**
	 * Defaults to 0 and is handed to the parser when the response text arrives.
	 */
	protected int mProtocol = 0;
	/**
	 * 当前请求对象，便于取消
	 */
	private Request mWorker;
	/**
	 * 请求完成时的回调
	 */
	RequestListener mListener;

	public AbstractRequester2() {
	}

	public AbstractRequester2(int protocol) {
		mProtocol = protocol;
	}

	/**
	 * 执行网络请求，这里只是将请求放入volley的请求队列中
	 */
	private void execute(RequestListener listener) {
		RequestData sendData = createSendData();
		// When createSendData returns null, nothing is queued and the listener is never called.
		if (sendData != null) {
			ResponseParser parser = createParser();
			// 创建请求
			mWorker = createRequest(sendData, errorListener(), listener, parser);
			// 添加到队列
			RequestManager2.addRequest(mWorker, this);
		}
	}

	/**
	 * 取消当前任务，放弃回调
	 */
	public void cancel() {
		if (mWorker != null) {
			mWorker.cancel();
		}
	}

	/**
	 * 子类实现，创建自己所需要的解析实现
	 */
	protected abstract ResponseParser createParser();

	protected Request createRequest(RequestData sendData, Response.ErrorListener errorListener, RequestListener listener,
			ResponseParser parser) {
		// The secure flag is checked first, so secure data with allowCache false still gives PUT;
		// only non-secure data with caching off gives POST.
		int method = Method.GET;
		if (sendData.isSecure())
			method = Method.PUT;
		else if (!sendData.isAllowCache())
			method = Method.POST;
		String url = sendData.getUrl();
		Logger.debug("AbstractRequester_http", url);
		// The method is passed twice: once as the HTTP verb and once as the value getParams uses
		// to pick a parameter table. The Volley listener is null because HttpStringRequest hands
		// results to the RequestListener itself.
		return new HttpStringRequest(this, method, url, null, errorListener, parser, listener, method, sendData);
	}

	/**
	 * 子类实现，创建自己所需要的请求时传参数的实现类
	 */
	protected abstract RequestData createSendData();

	/**
	 * 构建错误监听器
	 */
	protected Response.ErrorListener errorListener() {
		NetErrorListener errorListener = new NetErrorListener(this);
		return errorListener;
	}

	/**
	 * 是否已取消
	 */
	public boolean isCanceled() {
		return mWorker != null ? mWorker.isCanceled() : false;
	}

	/**
	 * 设置当前任务的进度监听器
	 */
	public void setProgressListener(ProgressListener progressListener) {
		mProgressListener = progressListener;
	}

	/**
	 * 设置重试策略
	 */
	public void setRetryPolicy(RetryPolicy retryPolicy) {
		if (mWorker != null) {
			mWorker.setRetryPolicy(retryPolicy);
		}
	}

	/**
	 * 设置是否缓存结果
	 */
	public void setShouldCache(boolean shouldCache) {
		if (mWorker != null) {
			mWorker.setShouldCache(shouldCache);

		}
	}

	/**
	 * 是否缓存结果
	 */
	public boolean shouldCache() {
		return mWorker != null ? mWorker.shouldCache() : true;
	}

	/**
	 * 外部接口，可传一个监听器，用于处理完成后的回调。
	 */
	public final void startRequest(RequestListener listener) {
		// Set before execute because NetErrorListener reads mListener from this requester when a
		// request fails.
		mListener = listener;
		try {
			execute(listener);
		} catch (Exception e) {
			Logger.error(TAG, "exception when start request", e);
		}
	}
}
