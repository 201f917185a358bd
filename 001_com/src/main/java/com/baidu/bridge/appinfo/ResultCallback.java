package com.baidu.bridge.appinfo;

/**
 * 结果回调
 */
public interface ResultCallback {

	/**
	 * @param respContentType
	 *            返回内容的类型
	 * @param respContentCount
	 *            返回内容的数量
	 * @param requestID
	 *            请求ID
	 */
	public boolean onResult(int respContentType, int respContentCount,
			long requestID);
}
