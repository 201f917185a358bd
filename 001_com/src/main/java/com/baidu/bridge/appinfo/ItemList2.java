/*
 * Holds a raw list of items, returned by reference from its getter.
 */
package com.baidu.bridge.appinfo;

import java.util.ArrayList;

/**
 * 条目列表
 *
 */
public class ItemList2 {
	private ArrayList items;

	/**
	 * @return 条目列表
	 */
	public ArrayList getItems() {
		return items;
	}
}
