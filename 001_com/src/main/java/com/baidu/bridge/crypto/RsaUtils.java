/*
 * RSA helpers over the JCA Cipher API: generateKeyPairs creates a 1024-bit key pair, and the three
 * cipher methods each build a fresh RSA/ECB/PKCS1Padding Cipher per call. Each method handles one
 * block, so input longer than one block must be split by the caller.
 */
package com.baidu.bridge.crypto;

import java.security.InvalidKeyException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * RSA公钥/私钥工具包
 * 
 */
public abstract class RsaUtils extends BaseCrypto {
	/**
	 * 生成密钥对(公钥和私钥)
	 * 
	 * @return { @link Map}
	 * @throws NoSuchAlgorithmException
	 */
	public static Map<String, Object> generateKeyPairs() throws NoSuchAlgorithmException {
		KeyPairGenerator keyPairGen = KeyPairGenerator.getInstance("RSA");
		// A 1024-bit modulus gives 128-byte cipher blocks, and PKCS#1 padding limits plaintext to
		// 117 bytes per call.
		keyPairGen.initialize(1024);
		KeyPair keyPair = keyPairGen.generateKeyPair();
		RSAPublicKey publicKey = (RSAPublicKey) keyPair.getPublic();
		RSAPrivateKey privateKey = (RSAPrivateKey) keyPair.getPrivate();
		// Values are stored as Object under the keys "RSAPublicKey" and "RSAPrivateKey", so
		// callers must use these exact strings and cast the results back.
		Map<String, Object> keyMap = new HashMap<String, Object>(2);
		keyMap.put("RSAPublicKey", publicKey);// 公钥
		keyMap.put("RSAPrivateKey", privateKey);// 私钥
		return keyMap;
	}

	/**
	 * Decrypting with the public key recovers data processed with the matching private key; dest
	 * must be one full cipher block, such as 128 bytes for a 1024-bit key.
	 */
	public static byte[] decryptWithPublicKey(byte[] dest, PublicKey publicKey)
			throws InvalidKeyException, NoSuchAlgorithmException,
			BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.DECRYPT_MODE, publicKey);
		byte[] result = cipher.doFinal(dest);
		return result;
	}

	public static byte[] decryptWithPrivateKey(byte[] dest, RSAPrivateKey privateKey)
			throws InvalidKeyException, NoSuchAlgorithmException,
			BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.DECRYPT_MODE, privateKey);
		byte[] result = cipher.doFinal(dest);
		return result;
	}

	public static byte[] encryptWithPublicKey(byte[] source, PublicKey publicKey)
			throws InvalidKeyException, NoSuchAlgorithmException,
			BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {
		// The result is always as long as the modulus, so with a 1024-bit key any source up to 117
		// bytes becomes 128 bytes.
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.ENCRYPT_MODE, publicKey);
		byte[] result = cipher.doFinal(source);
		return result;
	}
}
