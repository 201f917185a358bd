package com.baidu.bridge.client.cache;

import java.util.HashMap;
import java.util.Map;

/**
 * 进程内的客户端缓存，主界面退出时清空
 */
public class ClientCache {

    private static final ClientCache instance = new ClientCache();

    /**
     * Shared mutable map with no locking. Callers on several threads must synchronise on it
     * themselves.
     */
    public final Map<String, Object> entries = new HashMap<String, Object>();

    public static ClientCache getInstance() {
        return instance;
    }
}
