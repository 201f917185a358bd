package com.baidu.bridge.logic;

import com.baidu.bridge.msg.response.BaseResponse;
import com.baidu.bridge.net.ResponseHandler;

/**
 * 启动页的应答处理: 启动页不等待任何TCP应答
 */
public class SplashTask implements ResponseHandler {
    private static final SplashTask instance = new SplashTask();

    public static SplashTask getInstance() {
        return instance;
    }

    /**
     * Empty: any response handed to this handler is dropped.
     */
    @Override
    public void handle(BaseResponse response) {
    }
}
