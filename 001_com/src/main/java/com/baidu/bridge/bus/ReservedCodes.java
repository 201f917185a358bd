/*
 * Holds int result codes in two groups: high values beginning with 0xFF and small values.
 * ResultCodeNames uses each of them as a switch case label, so two constants sharing a value would
 * stop that switch from compiling.
 */
package com.baidu.bridge.bus;

/**
 * 保存底层的保留的结果码
 */
public class ReservedCodes {
	
	//登录命令成功发送或登录命令发送失败
	public static final int LOGIN_SUCCESS				= 0xFF000001;
	/**
	 * As 32-bit signed ints, all the 0xFF0000xx values are negative; for example, LOGIN_FAIL
	 * equals -16777214, which matters wherever these codes are compared or printed.
	 */
	public static final int LOGIN_FAIL					= 0xFF000002;
	public static final int LOGIN_SHOW_VERIFY			= 0xFF000003;						// 展示验证码
	public static final int LOGIN_CLEAR_USER			= 0xFF000005;						// 清除用户信息
	public static final int LOGIN_KICKOUT				= 0xFF000008;
	public static final int LOGIN_AGAIN					= 0xFF000009;
	public static final int LOGIN_USERNAME_INUSE		= 0xFF00000A;
	
	//网络异常
	public static final int NETWORK_EXCEPTION			= 0xFF00000B; 
	public static final int IMAGE_DOWNLOADED			= 0xFF00000C;
	public static final int RETRY_TIME_OVER    		 	= 0xFF00000D; 
	public static final int BEGIN_RETRY    		 		= 0xFF00000E;
	
	
	//msg结果码
	public static final int PERSONAL_UPDATE_SUCCESS		= 0x00000020;  //个人资料update
	public static final int PERSONAL_UPDATE_FAIL		= 0x00000021;
	public static final int FRIEND_UPDATE_SUCCESS		= 0x00000022;  //好友列表update
	public static final int FRIEND_UPDATE_FAIL			= 0x00000023;
	public static final int SET_FRIEND_SUCCESS			= 0x00000024;  
	public static final int USER_LOGOUT					= 0x00009019;  //用户登出
	public static final int OFF_LINE					= 0x00009017;  // 离线
	public static final int VISITOR_UPDATE				= 0x00000047;
	public static final int UPDATE_USER_INFO			= 0x00009015;  //更新用户信息
}
