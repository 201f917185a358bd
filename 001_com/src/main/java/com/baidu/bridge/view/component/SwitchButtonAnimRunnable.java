/*
 * Animation tick that advances the switch one step and reposts itself for as long as the switch's
 * animating flag stays true.
 */
package com.baidu.bridge.view.component;

final class SwitchButtonAnimRunnable implements Runnable {
	final SwitchButton switchButton;

	SwitchButtonAnimRunnable(SwitchButton switchButton) {
		this.switchButton = switchButton;
	}

	@Override
	public void run() {
		// Clearing the animating flag ends the repost chain after the current tick.
		if (this.switchButton.animating) {
			this.switchButton.stepAnimation();
			this.switchButton.postAnimation(this);
		}
	}
}
