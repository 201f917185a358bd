/*
 * The two states an arc menu can be in: open or closed.
 */
package com.baidu.bridge.view.component;

public enum ArcMenuState {
	OPEN, CLOSE
}
