package com.baidu.network.model;

/**
 * 标准网络状态
 */
public enum NetworkType {
    /**
     * 无网络
     */
    NotReachable,
    /**
     * 2g
     */
    TwoG,
    /**
     * 3g
     */
    ThreeG,
    /**
     * wifi
     */
    Wifi,
}
