package com.baidu.rigel.volley.http;

public interface IResponseListener
{
    public void onRequestComplete(BaseResponse response);
}
