package com.baidu.bridge.translater;

import com.baidu.bridge.volley.http.BaseResponse;

/** A parsed response that turns itself into the response handed to the listener. */
public interface Translater {
    /**
     * May throw any Exception, and callers must handle it.
     */
    BaseResponse translate() throws Exception;
}
