package com.baidu.bridge.appinfo;

import android.graphics.drawable.Drawable;

/**
 * 应用信息
 **/
public class AppInfo {
	private String label;// 应用名称
	private int versionCode;// 版本号
	private Drawable icon;
	private int sortIndex;
	private int flags;

	/**
	 * @return 应用名称
	 */
	public String getLabel() {
		return label;
	}

	/**
	 * @return 版本号
	 */
	public int getVersionCode() {
		return versionCode;
	}

	/**
	 * @return 应用图标
	 */
	public Drawable getIcon() {
		return icon;
	}

	/**
	 * @return 排序的index
	 */
	public int getSortIndex() {
		return sortIndex;
	}

	/**
	 * @return 标记位
	 */
	public int getFlags() {
		return flags;
	}
}
