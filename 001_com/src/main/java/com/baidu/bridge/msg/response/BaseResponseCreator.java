/*
 * Rebuilds a BaseResponse from a Parcel by reading its fields in one fixed sequence, which must
 * match the order in which they were written. The Parcelable.Creator methods just forward to the
 * typed readers.
 */
package com.baidu.bridge.msg.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.bridge.msg.common.ResponseCode;

import java.util.HashMap;

/**
 * 从Parcel中还原BaseResponse
 */
final class BaseResponseCreator implements Parcelable.Creator {
	public BaseResponse readBaseResponse(Parcel in) {
		BaseResponse response = new BaseResponse();
		response.superCommand = in.readString();
		response.command = in.readString();
		response.type = in.readString();
		response.version = in.readString();
		response.seq = in.readLong();
		response.contentLength = in.readInt();
		response.contentType = in.readString();

		// The sentinel -999 leaves code unset while codeValue still stores the raw integer, so a
		// caller can tell an absent code from a mapped one.
		int responCode = in.readInt();
		if (responCode != -999) {// 解决NULL 的问题
			response.code = ResponseCode.fromCode(responCode);
		}
		response.codeValue = responCode;

		response.xml = in.readString();

		// A count of zero or less skips the loop and leaves responseHead as it was; a repeated key
		// keeps its last value.
		int size = in.readInt();
		if (size > 0) {
			response.responseHead = new HashMap();
			for (int i = 0; i < size; i++) {
				String key = in.readString();
				String value = in.readString();
				response.responseHead.put(key, value);
			}
		}

		return response;
	}

	public BaseResponse[] newResponseArray(int size) {
		return new BaseResponse[size];
	}

	@Override
	public Object createFromParcel(Parcel in) {
		return readBaseResponse(in);
	}

	@Override
	public Object[] newArray(int size) {
		return newResponseArray(size);
	}

}
