/*
 * Send flags for handshake, login and logout, with their integer codes converted in each
 * direction.
 */
package com.baidu.bridge.protocol;

public enum ECtSendFlags {
	CT_SEND_FLAG_LOGIN(0x1), CT_SEND_FLAG_LOGOUT(0x2), CT_SEND_FLAG_HANDSHAKE(0x0);

	private int value;

	private ECtSendFlags(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public static ECtSendFlags getInstance(int value) {
		// Handshake is the default, so any code other than 1 or 2 gives it, never null.
		ECtSendFlags result = CT_SEND_FLAG_HANDSHAKE;
		switch (value) {
			case 0:
				result = CT_SEND_FLAG_HANDSHAKE;
				break;
			case 1:
				result = CT_SEND_FLAG_LOGIN;
				break;
			case 2:
				result = CT_SEND_FLAG_LOGOUT;
				break;
		}
		return result;
	}
}
