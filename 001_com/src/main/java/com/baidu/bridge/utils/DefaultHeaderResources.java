/*
 * Holds a static table from a string key to a bundled drawable resource id. The table is filled
 * once when the class loads and is never instantiated.
 */
package com.baidu.bridge.utils;

import com.baidu.bridge.R;

import java.util.HashMap;

/**
 * 默认头像资源表
 */
public abstract class DefaultHeaderResources {
    private final static String TAG = "DefaultHeaderResources";

    public static HashMap<String, Integer> headerResources = new HashMap<String, Integer>();
    static {
        headerResources.put("adc4bfd8a414ab86fa9fe1b75bfd4c45",
                new Integer(R.drawable.header_adc4bfd8a414ab86fa9fe1b75bfd4c45));
    }

    /**
     * 私有化构造函数 工具类一般不需要实例化自身
     */
    private DefaultHeaderResources() {
    }

}
