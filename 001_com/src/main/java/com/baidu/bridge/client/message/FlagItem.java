/*
 * Item carrying one on/off flag, false until setEnabled is called.
 */
package com.baidu.bridge.client.message;

public class FlagItem extends Item {

	private boolean enabled;

	public FlagItem(String text) {
		super(text);
	}

	public void setEnabled (boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return this.enabled;
	}
}
