/*
 * Exposes two natively implemented static methods: parameter-map signing and a Context-based
 * signature check.
 */
package com.baidu.rigel.ndk;

import android.content.Context;

import java.util.Map;

public class JniClient {

    public native static String sign(Map<String, String> param, String sk);

    public native static String checkSignature(Context context);

}
