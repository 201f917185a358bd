/*
 * Hands bytes to a native routine loaded when the class initializes. Any exception or error there
 * makes encode return its input unchanged.
 */
package com.baidu.util;

public class Base64Encoder {

	public Base64Encoder() {
	}

	public static final byte[] encode(byte input[]) {
		try {
			input = nativeB64Encode(input);
		} catch (Exception e) {
		} catch (Error e) {
		}
		return input;
	}

	static {
		try {
			System.loadLibrary("base64encoder_v1_4");
		} catch (Exception e) {
		}

		catch (Error e) {
		}
	}

	private static final native byte[] nativeB64Encode(byte input[]);
}
