/*
 * Deferred task that sets a switch to a checked state captured when the task was created.
 */
package com.baidu.bridge.view.component;

class UISwitchButtonCheckRunnable implements Runnable {
	final SwitchButton switchButton;
	/**
	 * The value is captured at construction, not read when the task runs.
	 */
	final boolean checked;

	UISwitchButtonCheckRunnable(SwitchButton switchButton, boolean checked) {
		this.switchButton = switchButton;
		this.checked = checked;
	}

	@Override
	public void run() {
		this.switchButton.setChecked(this.checked);
	}
}
