/*
 * Encodes bytes to standard Base64, three input bytes to four characters, padding a short final
 * group with "=". The output also contains spaces between groups, which callers such as DesUtils
 * remove.
 */
package com.baidu.bridge.crypto;

public class Base64Encoder {
	private static char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"
			.toCharArray();

	public static String encode(byte[] data) {
		int lineCount = 0;
		int length = data.length;
		StringBuffer ret = new StringBuffer(data.length * 3 / 2);
		int end = length - 3;
		int i = 0;
		int n = 0;
		// Runs only while three whole bytes remain; empty input skips the loop and both tail
		// branches, giving "".
		while (i <= end) {
			int d = ((((int) data[i]) & 0x0ff) << 16)
					| ((((int) data[i + 1]) & 0x0ff) << 8)
					| (((int) data[i + 2]) & 0x0ff);

			ret.append(ALPHABET[(d >> 18) & 63]).append(ALPHABET[(d >> 12) & 63])
					.append(ALPHABET[(d >> 6) & 63]).append(ALPHABET[d & 63]);

			i += 3;

			// a space after every 15 encoded groups
			if (lineCount >= 14) {
				ret.append(" ");
				lineCount = 0;
			} else {
				lineCount++;
			}

		}

		// n stays 0, so these compare i against length-2 and length-1: 5 bytes leave i at 3, which
		// equals 5-2, so two bytes encode to three characters plus "=", and the output is 8
		// characters.
		if (i == n + length - 2) {
			int d = ((((int) data[i]) & 0x0ff) << 16)
					| ((((int) data[i + 1]) & 255) << 8);
			ret.append(ALPHABET[(d >> 18) & 63])
					.append(ALPHABET[(d >> 12) & 63])
					.append(ALPHABET[(d >> 6) & 63]).append("=");
		} else if (i == n + length - 1) {
			int d = ((((int) data[i]) & 0x0ff) << 16);
			ret.append(ALPHABET[(d >> 18) & 63])
					.append(ALPHABET[(d >> 12) & 63]).append("==");
		}

		return ret.toString();

	}
}
