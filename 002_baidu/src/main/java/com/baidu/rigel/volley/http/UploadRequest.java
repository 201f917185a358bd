/*
 * Requester that sends a POST whose body and content type come from the HTTP entity of the
 * RequestMap given to the constructor. The inner request reads the Content-MD5 response header as
 * its result, and deliverResponse wraps that value in a BaseResponse with retcode 200 for the
 * listener. The parser is a stub that returns an empty BaseResponse.
 */
package com.baidu.rigel.volley.http;

import com.baidu.rigel.util.AppLog;
import com.android.volley.AuthFailureError;
import com.baidu.bridge.volley.http.BaseResponse;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;

import org.apache.http.HttpEntity;

public class UploadRequest extends AbstractRequester {

	private static final String TAG = "UploadRequest";
	private RequestMap request;
	private String bcsname;
	
	public UploadRequest(RequestMap request,String bcsname) {
		this.request = request;
		this.bcsname = bcsname;
	}

	@Override
	protected Request<?> createRequest(HttpRequestData requestData,
			Response.ErrorListener errorListener,
			final IResponseListener responseListener, IParser<?> parser) {
		String url = requestData.getUrl();
		AppLog.info("TAG","upload img o"+url);
		// The inner class reads the outer request field in its constructor, so the entity is
		// captured when this request is created.
		PutReuqest result = new PutReuqest(Request.Method.POST, url, null, errorListener) {
			@Override
			protected void deliverResponse(String response) {
				BaseResponse baseResponse = new BaseResponse();
				baseResponse.setRetcode(200);
				baseResponse.setContentMd5(response);
				if (responseListener != null)
					responseListener.onRequestComplete(baseResponse);
			}
		};
		result.setData(requestData.getPutData());
		return result;
	}

	@Override
	protected HttpRequestData createSendData() {
        HttpRequestData data = new HttpRequestData();

        return data;
	}

	@Override
	protected IParser<BaseResponse> createParser() {
		return new IParser<BaseResponse>() {
			@Override
			public BaseResponse parse(String data) {
				return new BaseResponse();
			}
		};
	}
	
	public class PutReuqest extends StringRequest{
		private byte[] data;
		private HttpEntity httpEntity =null;
		
		public PutReuqest(int method, String url, Response.Listener<String> listener,
				Response.ErrorListener errorListener) {
			super(method, url, listener, errorListener);
			// Captured once here, while getBody serializes it again on every call.
			this.httpEntity = request.getEntity();
		}
		

		public byte[] getData() {
			return data;
		}

		public void setData(byte[] data) {
			this.data = data;
		}
		@Override
		public String getBodyContentType() {
			// With no entity the content type is null.
			return httpEntity!=null?httpEntity.getContentType().getValue():null;
		}
		
		/**
		 * Writes the whole entity into memory and returns its bytes; an IOException yields a null
		 * body.
		 */
		@Override
		public byte[] getBody() throws AuthFailureError {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			try {
				httpEntity.writeTo(baos);
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
			return baos.toByteArray();
		}

		/**
		 * The body is ignored: the result is the Content-MD5 header, looked up by that exact name,
		 * or null when the header or the response is absent.
		 */
		@Override
		protected Response<String> parseNetworkResponse(NetworkResponse response) {
			String md5 = null;
			if(response!=null)
			{
				Map<String,String> headers = response.headers;
				if(headers.containsKey("Content-MD5"))
				{
					md5 = headers.get("Content-MD5");
				}
			}
			return Response.success(md5,HttpHeaderParser.parseCacheHeaders(response));
		}
	}

}
