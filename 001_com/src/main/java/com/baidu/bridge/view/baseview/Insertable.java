/*
 * Generic contract for inserting an item of type T at a given position.
 */
package com.baidu.bridge.view.baseview;

public interface Insertable<T> {

	void add(int location, T item);
}
