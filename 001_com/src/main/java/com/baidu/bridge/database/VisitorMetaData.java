/*
 * Holds the visitor table name and its column names as string constants, for code that reads and
 * writes visitor rows.
 */
package com.baidu.bridge.database;

/**
 * 存储前台来访人员表
 */
public class VisitorMetaData {
	public static final String TABLE_NAME = "visitor";
	
	/**
	 * 访问的唯一id
	 */
	public static final String BID = "_id";
	
	/**
	 * 站点标识
	 */
	public static final String SITEID = "siteid";

	
	/**
	 * 搜索的序列
	 */
	public static final String SEQ = "seq";
	
	/**
	 * 从哪里搜索
	 */
	public static final String WORDTYPE = "wordtype";

	/**
	 * 来访地址
	 */
	public static final String FROMSITE = "fromsite";
	/**
	 * 搜索的关键词
	 */
	public static final String SRCWORD = "srcword";
	/**
	 * 来源地址
	 */
	public static final String REGION = "region";
	
	/**
	 * 现在所在的页面
	 */
	public static final String INSITE = "insite";

	/**
	 * 网页标题
	 */
	public static final String TITLE = "title";
	
	/**
	 * 用户是否在线
	 */
	public static final String STATUS = "status";
}
