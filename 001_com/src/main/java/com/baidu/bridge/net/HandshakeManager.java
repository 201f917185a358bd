/*
 * Runs the client side of a four-message key exchange and keeps the results in static fields.
 * startHandshake sends S1 and marks the bus as logging in. onHandshakeS2 decrypts the peer's
 * temporary public key with a configured root key and at once calls sendHandshakeS3, which makes a
 * fresh local RSA key pair and sends its public key encrypted under the peer key. onHandshakeS4
 * decrypts the session secret with the local private key. The calls must come in this order, since
 * S3 needs peerPublicKey and S4 needs rsaPrivateKey. Clearing handshaking switches PacketEncoder
 * to compressed, AES-encrypted packets.
 */
package com.baidu.bridge.net;

import com.baidu.bridge.bus.RemoteBus;
import com.baidu.bridge.crypto.RsaKeyParser;
import com.baidu.bridge.crypto.RsaUtils;
import com.baidu.bridge.protocol.BaseHead;
import com.baidu.bridge.protocol.HandshakeBody;
import com.baidu.bridge.protocol.Packet;
import com.baidu.bridge.protocol.PacketHead;
import com.baidu.bridge.protocol.ProtocolConstants;
import com.baidu.bridge.protocol.S1Data;
import com.baidu.bridge.protocol.S2Data;
import com.baidu.bridge.protocol.S3Data;
import com.baidu.bridge.protocol.S4Data;
import com.baidu.bridge.protocol.SendFlag;
import com.baidu.bridge.utils.AppUtils2;
import com.baidu.bridge.utils.ConfigWriter;
import com.baidu.bridge.utils.Logger;

import java.security.PublicKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.util.Map;

public class HandshakeManager {

	/**
	 * 单例模式
	 */
	private volatile static HandshakeManager instance;
	private Tunnel sender;

	/**
	 * Double-checked locking; the volatile field makes the fully built instance visible to other
	 * threads.
	 */
	public static HandshakeManager getInstance() {
		// 单例模式
		if (instance == null) {

			synchronized (HandshakeManager.class) {
				if (instance == null) {

					instance = new HandshakeManager();
				}
			}
		}
		return instance;
	}

	private HandshakeManager() {
		// 获得数据发送通道
		this.sender = Tunnel.getInstance();
	}

	/**
	 * 是否正在握手
	 */
	public static boolean handshaking = true;

	// 公钥对、密钥对
	private static RSAPublicKey rsaPublicKey;
	/**
	 * Set by initRsaKeys and read only by onHandshakeS4, so the key pair made for each S3 replaces
	 * the one that S4 will use.
	 */
	private static RSAPrivateKey rsaPrivateKey;

	/**
	 * PKCS#1 form of the local public key; sendHandshakeS3 sends only its first 140 bytes, as a
	 * 100-byte piece and a 40-byte piece.
	 */
	private static byte[] rsaPublicKeyBytes;
	// S4下发的种子
	public static byte[] sessionKey = null;
	// S4会话密钥
	public static byte[] sessionSecret = null;

	/** 对方的临时公钥 */
	private static PublicKey peerPublicKey;

	public static boolean encryptEnabled = true;

	/**
	 * 用服务端根公钥解密对方发送过来的临时公钥
	 * 
	 * @param encryptedPeerKey
	 *            加密的临时公钥
	 * @param myPrivateKey
	 *            服务端根公钥
	 * @return 对方临时公钥
	 */
	private static PublicKey decryptPeerKey(byte[] encryptedPeerKey,
			PublicKey myPrivateKey) {

		// Any failure, including input shorter than 256 bytes, is logged and yields null, which
		// onHandshakeS2 stores before sending S3.
		PublicKey peerPublicKey = null;
		try {
			byte[] bytesPeerPublicKeyEnc1 = new byte[128];
			byte[] bytesPeerPublicKeyEnc2 = new byte[128];

			System.arraycopy(encryptedPeerKey, 0, bytesPeerPublicKeyEnc1, 0,
					128);
			// The input is read as two 128-byte blocks, and each is decrypted on its own; bytes
			// past 256 are ignored.
			System.arraycopy(encryptedPeerKey, 128, bytesPeerPublicKeyEnc2, 0,
					128);
			// 分两段解密
			byte[] bytesPeerPublicKey1 = RsaUtils.decryptWithPublicKey(
					bytesPeerPublicKeyEnc1, myPrivateKey);

			byte[] bytesPeerPublicKey2 = RsaUtils.decryptWithPublicKey(
					bytesPeerPublicKeyEnc2, myPrivateKey);

			byte[] bytesPeerPublicKeyDec = AppUtils2.concat(
					bytesPeerPublicKey1, bytesPeerPublicKey2);

			peerPublicKey = RsaKeyParser.parsePublicKey(bytesPeerPublicKeyDec);

		} catch (Exception ex) {
			Logger.error("Handshake", "", ex);
		}

		return peerPublicKey;
	}

	/**
	 * 生成本端RSA密钥对，在握手环节中使用
	 */
	public static void initRsaKeys() {
		try {
			// 初始化公钥密钥对
			Map keyMap = RsaUtils.generateKeyPairs();
			rsaPublicKey = (RSAPublicKey) keyMap.get("RSAPublicKey");
			rsaPrivateKey = (RSAPrivateKey) keyMap.get("RSAPrivateKey");
			byte[] rsaPublicKeyByte = rsaPublicKey.getEncoded();
			// getEncoded gives the X.509 form, which RsaKeyParser converts to PKCS#1 for the wire.
			rsaPublicKeyBytes = RsaKeyParser.convertToPkcs1(rsaPublicKeyByte);
		} catch (Exception ex) {
			Logger.error("Handshake", "", ex);
		}
	}

	/**
	 * 握手应答S2
	 * 
	 * @param s2
	 *            S2数据包
	 */
	public void onHandshakeS2(Packet s2) {
		Logger.debug("Handshake", "Received HandshakeS2");
		S2Data s2H = (S2Data) s2.handshakeHead;
		// rootKeyNo from the S2 head picks which configured root public key decrypts the peer key.
		byte keyIndex = s2H.rootKeyNo;
		byte[] serverKey = ConfigWriter.getInstance().getRootPublicKey(keyIndex);
		PublicKey publicKey = RsaKeyParser.parsePublicKey(serverKey);
		byte[] encryptKey = s2.handshakeBody.key;
		peerPublicKey = decryptPeerKey(encryptKey, publicKey);
		sendHandshakeS3();
	}

	/**
	 * 开始握手,创建握手协议
	 */
	public void startHandshake() {

		Logger.debug("Handshake", "+==================================================+");
		Logger.debug("Handshake", "|================= Handshake Start =================|");
		Logger.debug("Handshake", "+===================================================+");
		BaseHead s1H = new S1Data();
		// headConS1 is a shared static template, and its three length fields are overwritten in
		// place on every handshake.
		PacketHead pktHead = PacketHead.headConS1;
		byte[] body = s1H.toBytes();
		// S1 carries only its head, so the source, compressed and destination lengths are all the
		// head's byte length.
		pktHead.destDataLen = body.length;
		pktHead.srcDataLen = body.length;
		pktHead.zipDataLen = body.length;
		Packet s1 = new Packet(pktHead, s1H, null);
		sender.send(s1);
		Logger.debug("Handshake", "sended HandshakeS1");
		// 设置正在登录
		RemoteBus.getInstance().setLogining(true);
	}

	/**
	 * 握手应答接受到s4后的处理逻辑
	 * 
	 * @param s4
	 *            S4数据包
	 */
	public void onHandshakeS4(Packet s4) {
		Logger.debug("Handshake", "Received HandshakeS4");
		S4Data s4H = (S4Data) s4.handshakeHead;
		// The seed is stored even if decrypting the secret below fails.
		sessionKey = s4H.seed;
		byte[] encryptedSecret = s4.handshakeBody.key;
		Logger.debug("Handshake", "S4 header=" + s4H.toString());
		try {
			// 获得会话密钥
			sessionSecret = RsaUtils.decryptWithPrivateKey(encryptedSecret,
					rsaPrivateKey);
		} catch (Exception ex) {
			Logger.e("Handshake", ex.toString());
			// On failure, handshaking stays true and no completion event is posted, so
			// PacketEncoder keeps using the handshake encoding.
			return;
		}
		Logger.debug("Handshake", "+===================================================+");
		Logger.debug("Handshake", "|================= Handshake OK ====================|");
		Logger.debug("Handshake", "+===================================================+");
		handshaking = false;
		RemoteBus.getInstance().sendWhatArg(196610, 65542);
	}

	/**
	 * 发送握手S3至sever
	 */
	public void sendHandshakeS3() {
		// S3

		byte[] all = null;
		// 初始化公钥密钥
		initRsaKeys();
		try {
			// The first 140 bytes of the local public key are split into two pieces of 100 and 40
			// bytes. Each piece is encrypted separately with the peer key, and the results are
			// concatenated. A null key array or one shorter than 140 bytes throws here and leaves
			// all null.
			final int keyHead = 100;
			final int keyTail = 40;
			byte[] bytesEncryptedKeyHead = new byte[keyHead];
			System.arraycopy(rsaPublicKeyBytes, 0, bytesEncryptedKeyHead, 0,
					keyHead);
			byte[] bytesEncryptedKeyDecHead = RsaUtils.encryptWithPublicKey(
					bytesEncryptedKeyHead, peerPublicKey);

			byte[] bytesEncryptedKeyTail = new byte[keyTail];
			System.arraycopy(rsaPublicKeyBytes, keyHead, bytesEncryptedKeyTail,
					0, keyTail);
			byte[] bytesEncryptedKeyDecTail = RsaUtils.encryptWithPublicKey(
					bytesEncryptedKeyTail, peerPublicKey);
			all = AppUtils2.concat(bytesEncryptedKeyDecHead,
					bytesEncryptedKeyDecTail);
		} catch (Exception e) {
			Logger.error("Handshake", "", e);
		}

		// With no ciphertext, nothing is sent and the handshake gets no further.
		if (all == null) {
			Logger.e("Handshake", "RSA Coder Error!!!");
		} else {

			HandshakeBody bodyS3 = new HandshakeBody();
			bodyS3.key = all;
			BaseHead s3H = new S3Data();
			s3H.bodyLength = bodyS3.key.length;
			s3H.version = 0;
			s3H.flag = 0;
			PacketHead pktHead = PacketHead.headConS3;
			byte[] body = s3H.toBytes();
			pktHead.sendFlag = SendFlag.CT_SEND_FLAG_HANDSHAKE;
			// Each length is the S3 head bytes plus the encrypted key; for example, if each piece
			// encrypts to 128 bytes, the key adds 256.
			pktHead.destDataLen = body.length + bodyS3.getKeyLength();
			pktHead.srcDataLen = body.length + bodyS3.getKeyLength();
			pktHead.zipDataLen = body.length + bodyS3.getKeyLength();
			Packet s3 = new Packet(pktHead, s3H, bodyS3);
			sender.send(s3);
			Logger.debug("Handshake", "sended HandshakeS3");
		}
	}

}
