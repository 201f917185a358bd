package com.baidu.bridge.view.component;

class UISwitchButtonCheckRunnable implements Runnable {
	final UISwitchButton switchButton;
	final boolean checked;

	UISwitchButtonCheckRunnable(UISwitchButton switchButton, boolean checked) {
		this.switchButton = switchButton;
		this.checked = checked;
	}

	@Override
	public void run() {
		this.switchButton.setChecked(this.checked);
	}
}
