/*
 * Contract for exchanging the items at positions i and j.
 */
package com.baidu.bridge.view.baseview;

public interface Swappable 
{
	public void swapItems(int i, int j);
}
