/*
 * Carries the result of one request: connection, response and status codes, a status text, a list
 * of data and a task type, each with a getter and setter.
 */
package com.baidu.bridge.entity;

import java.util.List;

public class BaseEntity {

	public int mConnectCode;

	public List mListData;
	
	public int mResposeCode;

	public int mStatus;

	/**
	 * Starts as an empty string, so getStatusText is non-null until a setter stores null.
	 */
	public String mStatusText = "";

	/**
	 * This field is package-private, unlike the others, so code outside the package reaches it
	 * only through getTaskType and setTaskType.
	 */
	int mTaskType;

	public BaseEntity() {

	}

	public int getConnectCode() {
		return mConnectCode;
	}

	public List getObjectData() {
		return mListData;
	}
	
	public int getResposeCode() {
		return mResposeCode;
	}

	public int getStatus() {
		return mStatus;
	}

	public String getStatusText() {
		return mStatusText;
	}

	public int getTaskType() {
		return mTaskType;
	}
	
	public void setConnectCode(int connectCode) {
		this.mConnectCode = connectCode;
	}

	public void setObjectData(List listData) {
		mListData = listData;
	}

	public void setResposeCode(int resposeCode) {
		this.mResposeCode = resposeCode;
	}

	public void setStatus(int status) {
		this.mStatus = status;
	}

	public void setStatusText(String statusText) {
		this.mStatusText = statusText;
	}

	public void setTaskType(int taskType) {
		this.mTaskType = taskType;
	}

	@Override
	public String toString() {
		return "BaseEntity [mConnectCode=" + mConnectCode + ", mResposeCode="
				+ mResposeCode + ", mStatus=" + mStatus + ", mStatusText="
				+ mStatusText + ", mListData=" + mListData
				+ ", mTaskType=" + mTaskType + "]";
	}
}
