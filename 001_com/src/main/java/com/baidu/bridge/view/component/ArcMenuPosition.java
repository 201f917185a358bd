package com.baidu.bridge.view.component;

/**
 * 菜单访问方向
 */
public enum ArcMenuPosition {
	LEFT_TOP, RIGHT_TOP, // left top and right top
	RIGHT_BOTTOM, LEFT_BOTTOM; // right bottom and left bottom
}
