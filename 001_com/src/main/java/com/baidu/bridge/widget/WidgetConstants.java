/*
 * Mutable static display settings shared across the app, all starting at zero or false; only
 * MAIN_TAB is a true constant.
 */
package com.baidu.bridge.widget;

public class WidgetConstants {
	public static boolean showAvatar = false;
	public static boolean showName = false;
	public static boolean showTime = false;
	public static int maxWidth = 0; 
	public static int maxHeight = 0; 
	public static float scale = 0.0F; 
	public static int spacing = 0; 
	public static int paddingLeft = 0;
	public static int columns = 0;
	public static int paddingTop = 0;
	public static final int MAIN_TAB = 0;
}
