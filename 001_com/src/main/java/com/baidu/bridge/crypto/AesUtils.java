/*
 * AES helpers: encryptHex encrypts a string and renders the ciphertext as uppercase hex,
 * hexToBytes reverses the hex step, and deriveAesKey builds a key from a seed. encrypt uses the
 * provider's default AES mode and padding, while decrypt uses ECB with no padding, so the two
 * differ in the input lengths they accept.
 */
package com.baidu.bridge.crypto;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES 加密Key
 *
 */
public class AesUtils {

	public static String encryptHex(byte[] key, String content)
			throws InvalidKeyException, NoSuchAlgorithmException,
			BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {

        // Uses the platform default charset, so the same string can give different bytes on
        // differently configured systems.
        byte[] data = content.getBytes();

        data = encrypt(key, data);

        return bytesToHex(data);
	}

	private static void appendHexByte(StringBuffer sb, byte b) {
		String table = "0123456789ABCDEF";
		// The mask drops sign extension: byte -1 (0xFF) shifts to -1, masks to 15 and writes 'F',
		// then the low nibble writes another 'F'.
		sb.append(table.charAt((b >> 4) & 0x0f)).append(table.charAt(b & 0x0f));
	}

	public static byte[] hexToBytes(String hex) {
		// Two hex digits make one byte and an odd trailing digit is ignored; "0AFF" gives {10,
		// -1}, since 255 narrows to -1, and a non-hex pair throws NumberFormatException.
		byte[] bts = new byte[hex.length() / 2];
		for (int i = 0; i < bts.length; i++) {
			bts[i] = Integer.valueOf(hex.substring(2 * i, 2 * i + 2), 16)
					.byteValue();
		}
		return bts;
	}

	public static byte[] deriveAesKey(byte[] seed)
			throws NoSuchAlgorithmException {
		KeyGenerator _generator = KeyGenerator.getInstance("AES");
		// The seed is set before any random output is drawn, and the 128-bit request makes the
		// returned encoded key 16 bytes.
		SecureRandom _random = SecureRandom.getInstance("SHA1PRNG");
		_random.setSeed(seed);
		_generator.init(128, _random);
		return _generator.generateKey().getEncoded();
	}

	public static byte[] encrypt(byte[] aesKey, byte[] source)
			throws InvalidKeyException, NoSuchAlgorithmException,
			BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {
		SecretKeySpec aesKeySpec = new SecretKeySpec(aesKey, "AES");
		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.ENCRYPT_MODE, aesKeySpec);
		byte[] result = cipher.doFinal(source);
		return result;
	}

	public static String bytesToHex(byte bytes[]) {
		// Null input gives an empty string instead of throwing; otherwise two uppercase hex
		// characters are written per byte.
		if (bytes == null) {
			return "";
		}
		StringBuffer sb = new StringBuffer(bytes.length * 2);
		for (int i = 0; i < bytes.length; i++) {
			AesUtils.appendHexByte(sb, bytes[i]);
		}
		return sb.toString();
	}

	public static byte[] decrypt(byte[] aesKey, byte[] dest)
			throws InvalidKeyException, NoSuchAlgorithmException,
			BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {
		SecretKeySpec aesKeySpec = new SecretKeySpec(aesKey, "AES");
		// With NoPadding, dest must be a whole number of 16-byte blocks or doFinal throws
		// IllegalBlockSizeException, and the result has the same length as dest because nothing is
		// stripped.
		Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
		cipher.init(Cipher.DECRYPT_MODE, aesKeySpec);
		byte[] result = cipher.doFinal(dest);
		return result;
	}
}
