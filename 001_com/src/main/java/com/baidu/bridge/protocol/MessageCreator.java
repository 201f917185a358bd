/*
 * Rebuilds Message objects from an Android Parcel by reading the content string first, then a
 * length, then that many data bytes.
 */
package com.baidu.bridge.protocol;

import android.os.Parcel;
import android.os.Parcelable;

final class MessageCreator implements Parcelable.Creator {
	
	/**
	 * 读取消息
	 * @param in
	 * @return
	 */
	public Message readMessage(Parcel in) {
		Message msg = new Message();
		msg.content = in.readString();
		int bSize = in.readInt();
		// A size of zero or less leaves data null and reads no byte array.
		if (bSize > 0) {
			msg.data = new byte[bSize];
			in.readByteArray(msg.data);
		} 
		
		return msg;
	}

	/**
	 * 创建消息数组
	 * @param size
	 * @return
	 */
	public Message[] newMessageArray(int size) {
		return new Message[size];
	}

	@Override
	public Object createFromParcel(Parcel source) {
		return readMessage(source);
	}

	@Override
	public Object[] newArray(int size) {
		return newMessageArray(size);
	}
}
