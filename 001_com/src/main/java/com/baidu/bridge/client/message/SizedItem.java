package com.baidu.bridge.client.message;

/**
 * Item with a count and a size; both stay 0 until set.
 */
public class SizedItem extends Item {

	private int count;
	private int size;

	/**
	 * 带有size属性
	 * @param text
	 */
	public SizedItem(String text) {
		super(text);
	}

	/**
	 * @param count the count to set
	 */
	public void setCount(int count) {
		this.count = count;
	}


	/**
	 * @return the count
	 */
	public int getCount() {
		return count;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public int getSize() {
		return size;
	}

}
