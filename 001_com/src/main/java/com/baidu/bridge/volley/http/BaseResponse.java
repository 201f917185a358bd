/*
 * Result object handed to IResponseListener. It carries a return code plus optional message,
 * status, size, MD5 and exception. Negative codes mark failures detected on the client side, and
 * only 200 counts as success.
 */
package com.baidu.bridge.volley.http;

import android.text.TextUtils;

/**
 * 接口回调主要返回的数据类
 */
public class BaseResponse {
    public static final int ERR_CODE_NET = -1;// 网络错误
    public static final int ERR_CODE_USER_CANCEL = -2;// 用户取消
    public static final int ERR_CODE_PARSE = -3;// 解析错误
    public static final int ERR_CODE_GEO_PARSE = -4;
    public static final int ERR_CODE_SERVER = -5;// 服务器错误
    public static final int ERR_CODE_TIME_OUT = -6;// 请求超时

    public static final int RET_CODE_SUCCESS = 200;
    public static final String ERR_TEXT_JSON_PARSE = "解析数据失败";

    /**
     * Starts at -1, the same value as ERR_CODE_NET, so an object built with the no-arg constructor
     * reads as a failure until a code is set.
     */
    private int retcode = -1;// / 返回码
    private Exception exception;
    private long size = 0;// / 文件大小

    private String contentMd5;
    
    /**
     * getRetdesc does not read this field; it builds its text from statusInfo and msg instead.
     */
    protected String retdesc = "";// / 返回码描述

    private String statusInfo;
    
    private String msg;

    private int status;

    public BaseResponse() {

    }

    public String getContentMd5() {
        return contentMd5;
    }

    public void setContentMd5(String contentMd5) {
        this.contentMd5 = contentMd5;
    }

    public BaseResponse(int retCode) {
        this.retcode = retCode;
    }
    
    public Exception getException() {
        return exception;
    }

    public void setException(Exception exception) {
        this.exception = exception;
    }

    public int getRetcode() {
        return retcode;
    }

    public void setRetcode(int retCode) {
        this.retcode = retCode;
    }

    /**
     * 获取提示信息，优先使用statusInfo，其次msg，都为空时返回默认提示
     */
    public String getRetdesc() {
        // A non-null statusInfo wins even when it is empty. For example, statusInfo "" and msg "x"
        // give "", which then becomes the default text rather than "x".
        String retDesc = statusInfo!=null?statusInfo:msg;
        if (TextUtils.isEmpty(retDesc)) {
            retDesc = "操作失败";
        }
        return retDesc;
    }

    public void setRetdesc(String retDesc) {
        this.retdesc = retDesc;
    }

    public boolean isSuccess() {
        // Only the exact code 200 passes. JsonParser sets this code on every object it parses
        // successfully.
        return retcode == BaseResponse.RET_CODE_SUCCESS;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getSize() {
        return size;
    }
    
    public String getStatusInfo() {
        return statusInfo;
    }
    public void setStatusInfo(String statusInfo) {
        this.statusInfo = statusInfo;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }
    public void setMsg(String msg) {
        this.msg = msg;
    }

}
