/*
 * Defines the system message table name and its column names as string constants, so database code
 * can build queries and content values without repeating the literal names.
 */
package com.baidu.bridge.database;

public class SysMessageMetaData {
	private static final String TAG = "SystemMessageMetaData";
	/**
	 * 系统消息表
	 */
	public static final String TABLE_NAME = "system_message";

	/**
	 * Primary key column, named "_id" because that is the row id column Android cursor adapters
	 * require.
	 */
	public static final String ID = "_id";

	public static final String OPPOSITE_UID = "opposite_uid";
	/**
	 * 对方的显示名称
	 */
	public static final String OPPOSITE_DISPLAYNAME = "opposite_displayname";
	public static final String OPPOSITE_ACCOUNT = "opposite_account";
	public static final String OPPOSITE_HEADER = "opposite_header";

	public static final String SYS_TIME = "sys_time";
	public static final String TYPE = "type";
	public static final String DISPLAY_MSG = "display_msg";
	public static final String AGREE = "agree";
	public static final String GID = "gid";
	public static final String REQ_SEQ_ID = "req_seq_id";
	/**
	 * 群组的显示名称
	 */
	public static final String GROUP_DISPLAYNAME = "group_displayname";
	public static final String ISGRAY = "isgray"; 
}
