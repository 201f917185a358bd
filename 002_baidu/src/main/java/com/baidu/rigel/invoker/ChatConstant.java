/*
 * Shared keys and numeric codes for the invoker layer. The string constants name entries such as
 * app id, icons, passport, ucid, search word, visitor details and site details. The int constants
 * give values that some of those entries take. Activity animation has four resource-id keys and a
 * type key whose values are 0, 1, 2 or 100, where 100 marks a custom enter/exit animation. Intent
 * source uses 1 for a third party, and the statistic types 1 and 2 separate a first click from a
 * resend.
 */
package com.baidu.rigel.invoker;

/**
 * Holds only static final fields and no behavior. Readers look entries up by these exact strings,
 * so changing any string value breaks lookups of data stored under the old one.
 */
public class ChatConstant {
	
	/**
	 * Intent来源的key
	 */
	public static final String INTENT_SOURCE_KEY = "intent_source";
	
	/**
	 * Intent来源：第三方
	 */
	public static final int INTENT_SOURCE_THREE_PART = 1;
	
	/**
	 * APP_ID
	 */
	public static final String APP_ID_KEY = "app_id";
	
	/**
	 * appicon
	 */
	public static final String CS_ICON_KEY = "cs_icon";
	
	/**
	 * visitor_icon
	 */
	public static final String VISITOR_ICON_KEY = "visitor_icon";
	
	/**
	 * passport
	 */
	public static final String PASSPORT_KEY = "passport";
	
	/**
	 * ucid
	 */
	public static final String UCID_KEY = "ucid";
	
	/**
	 * searchword
	 */
	public static final String SEARCH_WORD_KEY = "search_word";
	
	/**
	 * keyword_id
	 */
	public static final String KEYWORDID_KEY = "keyword_id";
	
	/**
	 * 活动动画：关闭当前activity时，接手Intent的Activity的进入动画res-id
	 */
	public static final String ACTIVITY_CLOSE_ENTER_ANIM_KEY = "activity_close_enter_animation";
	
	/**
	 * 活动动画：关闭当前activity时，当前Activity的退出动画res-id
	 */
	public static final String ACTIVITY_CLOSE_EXIT_ANIM_KEY = "activity_close_exit_animation";
	
	/**
	 * 活动动画：启动的新activity时，当前Activity的退出动画res-id
	 */
	public static final String ACTIVITY_OPEN_EXIT_ANIM_KEY = "activity_open_exit_animation";

	/**
	 * 活动动画：启动的新activity时，接手Intent的Activity的进入动画res-id
	 */
	public static final String ACTIVITY_OPEN_ENTER_ANIM_KEY = "activity_open_enter_ranimation";
	
	/**
	 * 活动动画类型
	 */
	public static final String ACTIVITY_ANIM_TYPE_KEY = "activity_animation_type";
	
	/**
	 * 自定义activity进出动画
	 */
	public static final int ACTIVITY_ANIM_CUSTOM = 100;
	/**
	 * 活动动画类型：默认无动画
	 */
	public static final int ACTIVITY_ANIM_DEFAULT = 0;
	
	/**
	 * 活动动画类型：进来从右边进，出去从右边出
	 */
	public static final int ACTIVITY_ANIM_RIGHT_IN_RIGHT_OUT = 1;
	
	/**
	 * 活动动画类型：淡入淡出
	 */
	public static final int ACTIVITY_ANIM_FADE_IN_FADE_OUT = 2;
	
	/**
	 * visitor_id
	 */
	public static final String VISITOR_ID_KEY = "vid";
	
	/**
	 * bduss
	 */
	public static final String VISITOR_BDUSS_KEY = "bduss";
	
	/**
	 * visitor_nickname
	 */
	public static final String VISITOR_NICKNAME_KEY = "visitor_nickname";
	
	/**
	 * site_id
	 */
	public static final String SITE_ID_KEY = "site_id";
	
	/**
	 * site_name
	 */
	public static final String SITE_NAME_KEY = "site_name";
	
	/**
	 * site_icon
	 */
	public static final String SITE_ICON_KEY = "site_icon";
	
	/**
	 * 点击统计
	 */
	public static final int TYPE_STAT = 1;

	/**
	 * 点击再次统计
	 */
	public static final int TYPE_STAT_RESEND = 2;
	
}
