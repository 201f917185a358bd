package com.baidu.bridge.requests;

public class CheckUrlSafetyRequest$CheckUrlSafetyResponse$Result {
    public int grand;
    public int main;
    public int sub;
    public int range;
    public String url;
}
