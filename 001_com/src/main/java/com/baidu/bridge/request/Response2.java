/*
 * Common result type passed to RequestListener. A retcode of 200 means success and the negative
 * constants mark failure kinds. It also carries a message, status text, an exception, a size and a
 * content MD5.
 */
package com.baidu.bridge.request;

import android.text.TextUtils;

public class Response2 {
	public static final int RET_CODE_SUCCESS = 200;
	public static final int ERR_CODE_NET = -1;
	public static final int ERR_CODE_USER_CANCEL = -2;
	public static final int ERR_CODE_PARSE = -3;
	public static final int ERR_CODE_GEO_PARSE = -4;
	public static final int ERR_CODE_SERVER = -5;
	public static final int ERR_CODE_TIME_OUT = -6;
	public static final String ERR_TEXT_JSON_PARSE = "解析数据失败";

	/**
	 * Starts at -1, the same value as ERR_CODE_NET, so an unset response reads as a network error
	 * and isSuccess returns false.
	 */
	private int retcode = -1;
	/* 附加信息，错误的情况下有用 */
	private Exception exception;
	private String msg;
	private String statusInfo;

	private long size = 0;
	private String contentMd5;

	public Response2() {

	}

	public Response2(int retcode) {
		this.retcode = retcode;
	}

	public String getContentMd5() {
		return contentMd5;
	}

	public Exception getException() {
		return exception;
	}

	public String getMsg() {
		return msg;
	}

	public int getRetcode() {
		return retcode;
	}

	protected String retdesc = "";

	// 具体错误描述
	public String getRetdesc() {
		// statusInfo is preferred even when it is empty. For example, statusInfo "" with msg "x"
		// falls to the default text, while statusInfo null with msg "x" returns "x".
		String s = statusInfo != null ? statusInfo : msg;
		if (TextUtils.isEmpty(s)) {
			s = "操作失败";
		}
		return s;
	}

	public long getSize() {
		return size;
	}

	public String getStatusInfo() {
		return statusInfo;
	}

	public boolean isSuccess() {
		return retcode == RET_CODE_SUCCESS;
	}

	public void setContentMd5(String contentMd5) {
		this.contentMd5 = contentMd5;
	}

	public void setException(Exception exception) {
		this.exception = exception;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setRetcode(int retcode) {
		this.retcode = retcode;
	}

	public void setRetdesc(String retdesc) {
		this.retdesc = retdesc;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public void setStatusInfo(String statusInfo) {
		this.statusInfo = statusInfo;
	}
}
