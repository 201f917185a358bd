package com.baidu.bridge.entity;

/**
 * 提交反馈表单的相关信息
 * <p>
 */
public class FeedBackEntity {

	/** 提交意见反馈的用户名 **/
	public String username;

	/** 反馈内容 **/
	public String content;

	/** 设备类型 **/
	public String deviceType;

}
