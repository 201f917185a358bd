/*
 * Base type whose display text is set once in the constructor and has no setter.
 */
package com.baidu.bridge.client.message;

public class Item {

	private String text;

	public Item (String text) {
		this.text = text;
	}

	/**
	 * @return the text
	 */
	public String getText() {
		return text;
	}

}
