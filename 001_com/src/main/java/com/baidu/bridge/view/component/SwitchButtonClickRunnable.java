/*
 * Deferred task that runs the switch's performClick, including its click listeners.
 */
package com.baidu.bridge.view.component;

class SwitchButtonClickRunnable implements Runnable {
	final SwitchButton switchButton;

	SwitchButtonClickRunnable(SwitchButton switchButton) {
		this.switchButton = switchButton;
	}

	@Override
	public void run() {
		this.switchButton.performClick();
	}
}
