/*
 * Supplies a colour for each tab index.
 */
package com.baidu.bridge.view.component;

public interface TabColorProvider {
	int getColor(int index);
}
