/*
 * Item that adds an integer count, zero until setCount is called, and an optional label that stays
 * null when the one-argument constructor is used.
 */
package com.baidu.bridge.client.message;

public class CountedItem extends Item {

	private int count;
	private String label;

	public CountedItem(String text) {
		super(text);
	}

	public CountedItem(String text, String label) {
		super(text);
		this.label = label;
	}


	/**
	 * @param count the count to set
	 */
	public void setCount(int count) {
		this.count = count;
	}


	public void setLabel(String label) {
		this.label = label;
	}


	/**
	 * @return the count
	 */
	public int getCount() {
		return count;
	}


	public String getLabel() {
		return label;
	}

}
