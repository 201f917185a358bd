package com.baidu.bridge.view.component;

final class UISwitchButtonAnimRunnable implements Runnable {
	final UISwitchButton switchButton;

	UISwitchButtonAnimRunnable(UISwitchButton switchButton) {
		this.switchButton = switchButton;
	}

	@Override
	public void run() {
		if (this.switchButton.animating) {
			this.switchButton.stepAnimation();
			this.switchButton.postAnimation(this);
		}
	}
}
