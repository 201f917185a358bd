/*
 * Callback implemented by each logic singleton the dispatcher registers, so it receives every
 * typed response.
 */
package com.baidu.bridge.net;

import com.baidu.bridge.msg.response.BaseResponse;

public interface ResponseHandler
{
    public void handle(BaseResponse baseResponse);
}
