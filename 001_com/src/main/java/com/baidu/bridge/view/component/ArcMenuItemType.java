/*
 * Two menu kinds; ArcMenuItemClickListener compares menuType against the MSG_DETAIL name.
 */
package com.baidu.bridge.view.component;

public enum ArcMenuItemType {
	MSG_DETAIL, STATISTICS
}
