/*
 * Reports the newly chosen tab index and a load flag.
 */
package com.baidu.bridge.view.component;

public interface TabSelectedListener {
    void onTabChanged(int index, boolean load);
}
