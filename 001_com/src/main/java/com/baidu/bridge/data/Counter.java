/*
 * Holds one process-wide public static long that starts at zero and is not synchronized.
 */
package com.baidu.bridge.data;

public class Counter {
	public static long value = 0;
}
