/*
 * Deferred task that runs the switch's performClick, including its click listeners.
 */
package com.baidu.bridge.view.component;

class UISwitchButtonClickRunnable implements Runnable {
	final SwitchButton switchButton;

	UISwitchButtonClickRunnable(SwitchButton switchButton) {
		this.switchButton = switchButton;
	}

	@Override
	public void run() {
		this.switchButton.performClick();
	}
}
