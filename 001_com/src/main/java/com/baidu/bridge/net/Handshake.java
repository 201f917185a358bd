/*
 * Runs a four-step key exchange with the server over the shared Tunnel and keeps the results in
 * static fields. S1 goes out with no body. The S2 reply names a root key index and carries a
 * server public key; that key is decrypted with the root public key and stored in handshakeKey. S3
 * then sends a freshly generated RSA public key, encrypted with handshakeKey. S4 returns an AES
 * key, decrypted with the matching private key into sAesKey, and a seed kept in sMd5Seed. The
 * order S1, S2, S3, S4 is required, because each step reads the static state that the step before
 * it wrote.
 */
package com.baidu.bridge.net;

import com.baidu.bridge.coder.RSACoder;
import com.baidu.bridge.coder.RSAUtils;
import com.baidu.bridge.ipc.RemoteBus;
import com.baidu.bridge.protocol.ECtSendFlags;
import com.baidu.bridge.protocol.HandshakeBody;
import com.baidu.bridge.protocol.HandshakeHead;
import com.baidu.bridge.protocol.Packet;
import com.baidu.bridge.protocol.PacketHead;
import com.baidu.bridge.protocol.ProtocolConstant;
import com.baidu.bridge.protocol.S1Data;
import com.baidu.bridge.protocol.S2Data;
import com.baidu.bridge.protocol.S3Data;
import com.baidu.bridge.protocol.S4Data;
import com.baidu.bridge.utils.LogUtil;
import com.baidu.bridge.utils.Utils;

import java.security.PublicKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.util.Map;

public class Handshake {

	private static final String TAG = "Handshake";
	/**
	 * Written only in readHandshakeS4; it is null after a failed decryption there.
	 */
	public static byte[] sAesKey;
	public static byte[] sMd5Seed;
	/**
	 * Starts true and is cleared only after S4 yields an AES key; nothing here sets it back to
	 * true.
	 */
	public static boolean isHandshake = true;
	private static volatile Handshake instance = null;
	public static boolean shake = true;

	/**
	 * Written by getKeyPair before every S3 send; the private key is what readHandshakeS4 later
	 * uses to decrypt.
	 */
	private static byte[] s3PubKeyByte;
	private static RSAPublicKey s3PubKeyObject;
	private static RSAPrivateKey s3PriKeyObject;
	/**
	 * Written in readHandshakeS2, and null when decodeDataToKey fails.
	 */
	private static PublicKey handshakeKey;
	private Tunnel tunnel;

	/**
	 * Double-checked locking; the volatile instance field means other threads see a fully
	 * constructed object.
	 */
	public static Handshake getInstance() {
		if (instance == null) {
			synchronized (Handshake.class) {
				if (instance == null) {
					instance = new Handshake();
				}
			}
		}
		return instance;
	}

	private Handshake() {
		tunnel = Tunnel.getInstance();
	}

	/**
	 * * send S1
	 */
	public void sendHandshakeS1() {
		LogUtil.d(TAG, "+==================================================+");
		LogUtil.d(TAG, "|================= Handshake Start =================|");
		LogUtil.d(TAG, "+===================================================+");

		HandshakeHead handshakeHeadS1 = new S1Data();
		
		// PacketHead.S1 is a shared object that is changed in place here. All three length fields
		// get the S1 header size because the packet has no body.
		final PacketHead packetHeadS1 = PacketHead.S1;

		byte[] s1DataByte = handshakeHeadS1.getBytes();
		packetHeadS1.nDestDataLen = s1DataByte.length;
		packetHeadS1.nSrcDataLen = s1DataByte.length;
		packetHeadS1.nZipDataLen = s1DataByte.length;

		final Packet handshakeS1 = new Packet(packetHeadS1, handshakeHeadS1,
				null);
		tunnel.send(handshakeS1);
		
		LogUtil.d(TAG, "sended HandshakeS1");

	}

	/**
	 * * read S2, then send S3
	 * 
	 * @param packet
	 *            S2
	 */
	public void readHandshakeS2(Packet packet) {
		LogUtil.d(TAG, "Received HandshakeS2");

		S2Data s2 = (S2Data) packet.handshakeHead;

		int keyNo = s2.nRootKeyNO;

		// keyNo from the server indexes the root key table directly; an index outside the table
		// throws before any key is decoded.
		byte[] byteKey = ProtocolConstant.IM_ROOT_PUBLIC_KEY_DATA[keyNo];
		handshakeKey = decodeDataToKey(packet.handshakeBody.keyData,
				RSAUtils.publicKey(byteKey));
		sendHandshakeS3();
	}

	/**
	 * * send S3
	 */
	public void sendHandshakeS3() {
		// A new key pair is made on every S3 send and replaces the previous private key, so only
		// an S4 that answers the latest S3 can be decrypted.
		getKeyPair();
		byte[] key = null;
		try {
			// The encoded public key must be at least 140 bytes. It is split into 100- and 40-byte
			// chunks that are encrypted separately and then joined. A shorter array, or a null one
			// after a failed getKeyPair, throws here and is caught, leaving key null.
			byte[] key1 = new byte[100];
			System.arraycopy(s3PubKeyByte, 0, key1, 0, 100);
			byte[] keyr1 = RSACoder.encryptByPublicKey(key1, handshakeKey);
			
			byte[] key2 = new byte[40];
			System.arraycopy(s3PubKeyByte, 100, key2, 0, 40);
			byte[] keyr2 = RSACoder.encryptByPublicKey(key2, handshakeKey);
			
			key = Utils.sumArray(keyr1, keyr2);
			
		} catch (Exception e) {
			LogUtil.e(TAG, "", e);
		}

		// When any step above fails, only an error is logged and no S3 is sent.
		if (key == null) {
			LogUtil.e(TAG, "RSA Coder Error!!!");
		} else {
			HandshakeBody handshakeBodyS3 = new HandshakeBody();
			handshakeBodyS3.keyData = key;
			HandshakeHead handshakeHeadS3 = new S3Data();
			handshakeHeadS3.nDataLen = handshakeBodyS3.keyData.length;
			
			handshakeHeadS3.nReserved1 = 0;
			handshakeHeadS3.nReserved2 = 0;
			final PacketHead packetHeadS3 = PacketHead.S3;

			byte[] s3DataByte = handshakeHeadS3.getBytes();
			packetHeadS3.nSendFlag = ECtSendFlags.CT_SEND_FLAG_HANDSHAKE;
			// Each length is the S3 header size plus the body length, and all three are equal.
			packetHeadS3.nDestDataLen = s3DataByte.length
					+ handshakeBodyS3.getLength();
			packetHeadS3.nSrcDataLen = s3DataByte.length
					+ handshakeBodyS3.getLength();
			packetHeadS3.nZipDataLen = s3DataByte.length
					+ handshakeBodyS3.getLength();

			final Packet handshakeS3 = new Packet(packetHeadS3,
					handshakeHeadS3, handshakeBodyS3);
			tunnel.send(handshakeS3);

			LogUtil.d(TAG, "sended HandshakeS3");
		}
	}

	/**
	 * * read S4
	 * 
	 * @param packet
	 *            S4
	 */
	public void readHandshakeS4(Packet packet) {
		LogUtil.d(TAG, "Received HandshakeS4");

		S4Data s4 = (S4Data) packet.handshakeHead;
		// The seed is stored before decryption, so it stays set even when the AES key cannot be
		// recovered.
		sMd5Seed = s4.seed;
		HandshakeBody s4body = packet.handshakeBody;
		byte[] aesKeyWithRSA = s4body.keyData;

		LogUtil.d(TAG, "S4 header=" + String.valueOf(s4.toString()));
		try {
			 sAesKey = RSACoder.decryptByPrivateKey(aesKeyWithRSA,s3PriKeyObject);
		} catch (Exception e) {
			LogUtil.e(TAG, e.toString());
			sAesKey = null;
		}
		// On failure the method returns early: isHandshake stays true and no event is posted.
		if (sAesKey == null) {
			LogUtil.e(TAG, "RSA Coder Error!!!");
			return;
		}

		LogUtil.d(TAG, "+===================================================+");
		LogUtil.d(TAG, "|================= Handshake OK ====================|");
		LogUtil.d(TAG, "+===================================================+");

		isHandshake = false;
		// The event is posted only once the AES key is in place.
		RemoteBus.getInstance().post(196610, 65542);

	}

	// ///////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// ///////////////////////////////////// tools method
	// ///////////////////////////////////////////////////////////////////////////////////

	/**
	 * get keypair and static value.
	 */
	public static void getKeyPair() {
		try {

			Map<String, Object> keypair = RSACoder.initKey();
			s3PubKeyObject = (RSAPublicKey) keypair.get("RSAPublicKey");
			s3PriKeyObject = (RSAPrivateKey) keypair.get("RSAPrivateKey");
			s3PubKeyByte = RSAUtils.getASN1PublicKey(s3PubKeyObject.getEncoded());

		} catch (Exception e) {
			LogUtil.e(TAG, "", e);
		}
	}

	/**
	 * 将加密数据转为公钥，用以加密S3数据
	 * 
	 * @param data
	 *            两段各128字节的加密数据
	 * @param key
	 *            根公钥
	 * @return 解出的公钥，失败时为null
	 */
	private static PublicKey decodeDataToKey(byte[] data, PublicKey key) {
		PublicKey reslutKey = null;
		try {
			// Decrypting with a public key undoes a private-key encryption made by the sender. The
			// two plaintext blocks are joined to form the encoded key. Input shorter than 256
			// bytes throws and gives null, and bytes past 256 are ignored.
			byte[] data1 = new byte[128];
			byte[] data2 = new byte[128];
			System.arraycopy(data, 0, data1, 0, 128);
			System.arraycopy(data, 128, data2, 0, 128);
			byte[] rsult1 = RSACoder.decryptByPublicKey(data1, key);
			byte[] rsult2 = RSACoder.decryptByPublicKey(data2, key);
			byte[] result = Utils.sumArray(rsult1, rsult2);
			
			reslutKey = RSAUtils.publicKey(result);
		} catch (Exception e1) {
			LogUtil.e(TAG, "", e1);
		}
		return reslutKey;
	}
}
