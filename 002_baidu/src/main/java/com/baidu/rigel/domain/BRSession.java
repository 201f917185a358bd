package com.baidu.rigel.domain;

/**
 * Per-session state. String fields start empty rather than null, and cs, visitor and site are
 * created up front, so callers can dereference them without null checks.
 */
public class BRSession {
	// 会话id
	public String sessionId = "";
	// 是否机器人
	public boolean isRobot = false;
	// 会话开始来源
	public String from = "";
	// 会话开始类型
	public String type = "";
	// 会话开始的发起网页地址
	public String messUrl = "";
	// 会话扩展字段
	public String expand = "";
	// 是否是新接入, 默认是false
	public boolean newBridge = false;
	// 应用id
	public String appId = "";
	// keywordId
	public String keywordId = "";
	
	public String searchWord = "";
	// referrer 页面来源
	public String referrer = "";
	// 客服人员信息
	public CustomerService cs = new CustomerService();
	
	// 游客信息
	public Visitor visitor = new Visitor();
	
	// 站点信息
	public Site site = new Site();
	
	// 会话创建时间
	public long createTime;
	// 当前会话是否有效  true 有效，false 无效
	public boolean isAlive;
	// 服务端返回的序号
	public int seq;
	
}
