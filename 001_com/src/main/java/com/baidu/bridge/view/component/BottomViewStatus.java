package com.baidu.bridge.view.component;

/** 留言详情底栏的显示状态 */
public enum BottomViewStatus {
	/**
	 * The only two states; a switch on it must handle both.
	 */
	CENTER, DOING
}
