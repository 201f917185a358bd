package com.baidu.bridge.net;

/**
 * 网络任务基类
 */
public abstract class BaseNetworkTask {
}
