package com.baidu.bridge.requests;

public class DeleteOrDisposeMsgRequest$GetDeletedMsgListResponse extends
		com.baidu.bridge.request.Response2 {

	public int status = -1;
}
