package com.baidu.bridge.view.component;

class UISwitchButtonClickRunnable implements Runnable {
	final UISwitchButton switchButton;

	UISwitchButtonClickRunnable(UISwitchButton switchButton) {
		this.switchButton = switchButton;
	}

	@Override
	public void run() {
		this.switchButton.performClick();
	}
}
