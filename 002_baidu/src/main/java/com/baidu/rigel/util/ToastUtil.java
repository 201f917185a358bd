/*
 * Shows a short or long toast for a string resource, using the context held by the ChatConfig
 * singleton, so callers need no Context.
 */
package com.baidu.rigel.util;

import android.widget.Toast;

import com.baidu.rigel.bridgeclient.ChatConfig;

public class ToastUtil{

    public static void shortToast(int displayResId) {
        Toast.makeText(ChatConfig.getInstance().getContext(),
                displayResId, Toast.LENGTH_SHORT).show();
    }

    public static void longToast(int displayResId) {
        Toast.makeText(ChatConfig.getInstance().getContext(),
                displayResId, Toast.LENGTH_LONG).show();
    }
}
