/*
 * Defines the team table name and its column names as string constants, used by TeamDBUtil to read
 * and write team rows.
 */
package com.baidu.bridge.database;

public class TeamMetaData {
	public static final String TABLE_NAME = "team";
	/**
	 * 分组的id
	 */
	public static final String TEAM_ID = "_id";

	/**
	 * 分组名称
	 */
	public static final String TEAM_NAME = "team_name";

	/**
	 * 组内好友数量
	 */
	public static final String TOTAL_COUNT = "total_count";

	/**
	 * 在线人数
	 */
	public static final String ONLINE_COUNT = "online_count";
	
	/**
	 * 显示名称
	 */
	public static final String DISPLAY_NAME = "display_name";
	public static final String ALPHA_NUMERIC = "alpha_numeric";

}
