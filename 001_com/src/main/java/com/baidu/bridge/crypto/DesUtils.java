/*
 * Triple-DES encryption that returns Base64 text: the string overload turns a key string into a
 * 24-byte key with padKey, and the byte overload runs DESede in ECB mode with PKCS5 padding, then
 * encodes with Base64Encoder.
 */
package com.baidu.bridge.crypto;

import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

/**
 * 3DES加密工具类
 * 
 */
public class DesUtils {

	public static String encrypt(String encryptionKey, String encryptedString) {
		// Plaintext and key bytes both come from the platform default charset.
		return encrypt(padKey(encryptionKey), encryptedString.getBytes());
	}

	public static String encrypt(byte[] keyBytes, byte[] text) {
		String base64En = null;
		byte[] result = null;
		try {
			DESedeKeySpec key = new DESedeKeySpec(keyBytes);
			SecretKeyFactory keyfactory = SecretKeyFactory
					.getInstance("DESede");
			SecretKey deskey = keyfactory.generateSecret(key);
			Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, deskey);
			result = cipher.doFinal(text);
			base64En = Base64Encoder.encode(result);
			// Removes the spaces Base64Encoder inserts; 5 plaintext bytes pad to one 8-byte block,
			// which encodes to 12 characters.
			base64En = base64En.replaceAll(" ", "");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Stays null when any exception is caught, so callers must check for null.
		return base64En;
	}

	/**
	 * Always returns exactly 24 bytes, the DESede key size: "abc" becomes its three bytes followed
	 * by 21 zero bytes, and longer keys are cut after byte 24.
	 */
	private static byte[] padKey(String keyStr) {
		byte[] keyBytes = keyStr.getBytes();
		int len1 = keyBytes.length;
		byte[] keyBytes2 = new byte[24];

		if (len1 > 24) {
			System.arraycopy(keyBytes, 0, keyBytes2, 0, 24);
		} else {
			System.arraycopy(keyBytes, 0, keyBytes2, 0, len1);
		}
		return keyBytes2;
	}
}
