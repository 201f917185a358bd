/*
 * Holds a push token as a mutable public static string, initially empty.
 */
package com.baidu.bridge.push.receiver;

public class PushTokenHolder {
    public static String pushToken = "";
}
