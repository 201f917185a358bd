/*
 * Base64-encodes bytes with a native library loaded at class init, and falls back to Android's
 * Base64 without line breaks when the native call throws.
 */
package com.baidu.util;

import android.util.Base64;

public class Base64Encoder {

	public Base64Encoder() {
	}

	public static final byte[] encode(byte input[]) {
		try {
			input = nativeB64Encode(input);
		} catch (Exception e) {
			input = Base64.encode(input, Base64.NO_WRAP);
		} catch (Error e) {
			input = Base64.encode(input, Base64.NO_WRAP);
		}
		return input;
	}

	static {
		try {
			// Load failures are ignored here, so a missing library shows up in encode as an
			// UnsatisfiedLinkError, which the Error branch handles.
			System.loadLibrary("base64encoder_v1_4");
		} catch (Exception e) {
		}

		catch (Error e) {
		}
	}

	private static final native byte[] nativeB64Encode(byte input[]);
}
