package com.baidu.bridge.protocol;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 协议消息数据：body 与 data 为同一份负载
 */
public class Message implements Parcelable {
	public static final Parcelable.Creator CREATOR = new MessageCreator();

	public byte[] body;
	public byte[] data;
	public String content;

	public Message() {
	}

	/**
	 * Both fields hold the same array, so a change made through one shows through the other.
	 */
	public Message(byte[] bytes) {
		body = bytes;
		data = bytes;
	}

	public byte[] toBytes() {
		return body;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(content);
		// A null or empty data is written as size 0 with no bytes after it. A reader must check
		// the size before reading the array.
		int size = data == null ? 0 : data.length;
		dest.writeInt(size);
		if (size > 0) {
			dest.writeByteArray(data);
		}
	}

	@Override
	public String toString() {
		// body is decoded with the default charset. content is shown only when body is null.
		return "Message [" + (body != null ? new String(body) : content) + "]";
	}
}
