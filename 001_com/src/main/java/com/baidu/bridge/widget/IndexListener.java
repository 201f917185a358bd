/*
 * Callback reporting the position of a selected index entry.
 */
package com.baidu.bridge.widget;

public interface IndexListener {
    public void onIndexSelected(int position);
}
