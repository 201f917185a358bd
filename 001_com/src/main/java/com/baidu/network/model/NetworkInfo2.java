/*
 * Holds a single key and value pair as two public strings.
 */
package com.baidu.network.model;

public class NetworkInfo2 {
    public String key;
    public String value;
}
