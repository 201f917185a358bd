/*
 * Builds a list adapter for the given AdapterType. Only MSG_LIST_ADAPTER is handled, producing a
 * MessageListAdapter over the supplied context and list.
 */
package com.baidu.bridge.factory;

import android.content.Context;

import com.baidu.bridge.adapter.AdapterType;
import com.baidu.bridge.adapter.MessageListAdapter;
import com.baidu.bridge.adapter.TimedListAdapter;

import java.util.List;

/**
 * 
 * @description 创建适配器工厂类
 */
public class AdapterFactory {

    public static TimedListAdapter createAdapter(Context mContext, List list, AdapterType adapterType) {
        // Stays null for any other type, so callers get null back.
        TimedListAdapter adapter = null;
        switch (adapterType) {
        case MSG_LIST_ADAPTER:
            adapter = new MessageListAdapter(mContext, list);
            break;
        }
        return adapter;
    }

}
