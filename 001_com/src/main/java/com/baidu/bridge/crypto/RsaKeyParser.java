/*
 * Builds RSA public keys from DER bytes with the SpongyCastle ASN.1 classes: convertToPkcs1
 * unwraps an X.509 SubjectPublicKeyInfo into the bare PKCS#1 key structure, which parsePublicKey
 * then reads into a JCA PublicKey. Both log caught failures under the tag "RSAUtils" and return
 * null instead of throwing.
 */
package com.baidu.bridge.crypto;

import com.baidu.bridge.utils.Logger;

import java.io.IOException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPublicKeySpec;

import org.spongycastle.asn1.ASN1InputStream;
import org.spongycastle.asn1.pkcs.RSAPublicKey;
import org.spongycastle.asn1.x509.RSAPublicKeyStructure;
import org.spongycastle.asn1.x509.SubjectPublicKeyInfo;

public class RsaKeyParser {

	/**
	 * 使用公钥串构造出RSAPublicKey用于加解密参数
	 * 
	 * @param publicKey
	 *            PKCS#1 编码的公钥
	 * @return PublicKey
	 */

	public static PublicKey parsePublicKey(byte[] publicKey) {
		ASN1InputStream inStream = null;
		PublicKey key = null;
		try {
			inStream = new ASN1InputStream(publicKey);
			// Reads only the first ASN.1 object and takes its modulus and public exponent, which
			// are all an RSAPublicKeySpec needs.
			RSAPublicKey rpk = RSAPublicKey.getInstance(inStream.readObject());
			RSAPublicKeySpec spec = new RSAPublicKeySpec(rpk.getModulus(),
					rpk.getPublicExponent());
			KeyFactory factory = KeyFactory.getInstance("RSA");
			inStream.close();
			key = factory.generatePublic(spec);
		} catch (NoSuchAlgorithmException e) {
			Logger.e("RSAUtils", e.toString());
		} catch (InvalidKeySpecException e) {
			Logger.e("RSAUtils", e.toString());
		} catch (IOException e) {
			Logger.e("RSAUtils", e.toString());
		}

		// Null if the algorithm is unavailable, the spec is rejected or the bytes cannot be read.
		return key;
	}

	public static byte[] convertToPkcs1(byte[] x509publicKey) {
		byte[] pkcs1PublicKey = null;
		try {
			ASN1InputStream input = new ASN1InputStream(x509publicKey);
			// The info's key bit string holds the PKCS#1 RSA key, which is re-encoded on its own
			// so its bytes suit parsePublicKey.
			SubjectPublicKeyInfo info = SubjectPublicKeyInfo.getInstance(input.readObject());
			RSAPublicKeyStructure str = RSAPublicKeyStructure.getInstance(info
					.getPublicKey());
			pkcs1PublicKey = str.getEncoded();
			input.close();
		} catch (IOException e) {
			Logger.e("RSAUtils", e.toString());
		}
		return pkcs1PublicKey;
	}
}
