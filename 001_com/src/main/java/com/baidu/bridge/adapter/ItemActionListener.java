package com.baidu.bridge.adapter;

/**
 * Callback pair for an item becoming selected or deselected.
 */
public interface ItemActionListener {
    void onItemSelected();

    void onItemDeselected();
}
