/*
 * Converts between the two common DER encodings of an RSA public key. publicKey parses a bare
 * PKCS#1 RSAPublicKey (modulus and exponent) into a Java PublicKey. getASN1PublicKey unwraps an
 * X.509 SubjectPublicKeyInfo, the form returned by PublicKey.getEncoded, down to those inner
 * PKCS#1 bytes, so its output can be passed to publicKey. Both return null when parsing fails.
 */
package com.baidu.bridge.coder;

import com.baidu.bridge.utils.LogUtil;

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

public class RSAUtils {
	private static final String TAG = "RSAUtils";
	
	public static PublicKey publicKey(byte[] encodedKey) {
		try {
			ASN1InputStream bIn = new ASN1InputStream(encodedKey);
			RSAPublicKey pk = RSAPublicKey
					.getInstance(bIn.readObject());
			RSAPublicKeySpec keySpec = new RSAPublicKeySpec(pk.getModulus(),
					pk.getPublicExponent());
			KeyFactory keyFactory = KeyFactory.getInstance("RSA");
			bIn.close();
			// Listed parse and key errors are logged and yield null, so callers must check the
			// result.
			return keyFactory.generatePublic(keySpec);
		} catch (NoSuchAlgorithmException e) {
			LogUtil.e(TAG, e.toString());
		} catch (InvalidKeySpecException e) {
			LogUtil.e(TAG, e.toString());
		} catch (IOException e) {
			LogUtil.e(TAG, e.toString());
		}
		return null;
	}

	public static byte[] getASN1PublicKey(byte[] javaKey) {
		byte[] rst = null;
		try {
			ASN1InputStream is = new ASN1InputStream(javaKey);
			SubjectPublicKeyInfo pkInfo = SubjectPublicKeyInfo
					.getInstance(is.readObject());
			RSAPublicKeyStructure pubk = RSAPublicKeyStructure
					.getInstance(pkInfo.getPublicKey());
			rst = pubk.getEncoded();
			is.close();
		} catch (IOException e) {
			LogUtil.e(TAG, e.toString());
		}
		return rst;
	}
}
