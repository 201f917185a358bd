/*
 * Builds a Volley PUT request whose body is the raw putData bytes of the request data. Success is
 * reported as a BaseResponse with retcode 200 and the response string stored as its content MD5.
 * Subclasses supply the remaining requester parts.
 */
package com.baidu.rigel.volley.http;

import com.android.volley.AuthFailureError;
import com.baidu.bridge.volley.http.BaseResponse;
import com.baidu.bridge.volley.http.BasePutRequest.PutReuqest;
import com.android.volley.Request;
import com.android.volley.Response;

public abstract class PutImageRequester extends AbstractRequester
{
    public static final String TAG = "PutImageRequester";

    @Override
    protected Request<?> createRequest(final HttpRequestData requestData, Response.ErrorListener errorListener,
            final IResponseListener responseListener, IParser<?> parser)
    {
        String url = requestData.getUrl();

        Request<String> result = new PutReuqest(Request.Method.PUT, url, null, errorListener)
        {
        	@Override
        	protected void deliverResponse(String response)
        	{
        		BaseResponse baseResponse = new BaseResponse();
        		baseResponse.setRetcode(200);
        		baseResponse.setContentMd5(response);
                responseListener.onRequestComplete(baseResponse);
        	}
    		@Override
            public byte[] getBody() throws AuthFailureError
            {
                // Reads the field directly, so the body is whatever putData holds when Volley asks
                // for it, not when the request was built.
                return requestData.putData;
            }
            
            
        };
        return result;
    }

	

    

}
