package com.baidu.bridge.msg.parser;

import com.baidu.bridge.msg.command.BaseCommand;
import com.baidu.bridge.msg.response.BaseResponse;

/**
 * Turns a BaseResponse into a T, and receives errors for a command's response.
 */
public interface Parser<T> {
    public T parser(BaseResponse response);

    public void onError(BaseCommand command, BaseResponse response);
}
