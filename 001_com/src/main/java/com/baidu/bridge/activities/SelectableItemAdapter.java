/*
 * List adapter that draws each FlagItem as a select-image-button row and enables only the item at
 * selectedPosition.
 */
package com.baidu.bridge.activities;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.baidu.bridge.client.message.FlagItem;
import com.baidu.bridge.view.component.SelectImageButtonItem;

import java.util.List;

public class SelectableItemAdapter extends ArrayAdapter {
    /**
     * Defaults to 0, so the first row counts as selected until a caller changes it. A change shows
     * only after the list redraws.
     */
    public int selectedPosition;

    public SelectableItemAdapter(Context context, List list) {
        // A resource id of 0 is enough because getView builds its rows in code instead of
        // inflating a layout.
        super(context, 0, list);
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        View view2;
        // Recycled rows are reused as they are, so every row passed in must be a
        // SelectImageButtonItem.
        if (view == null) {
            view2 = new SelectImageButtonItem(getContext());
        } else {
            view2 = view;
        }
        SelectImageButtonItem buttonItem = (SelectImageButtonItem) view2;
        FlagItem item = (FlagItem) getItem(position);
        // The enabled state is written into the item itself before binding, so each redraw
        // switches every other item off.
        if (position == this.selectedPosition) {
            item.setEnabled(true);
        } else {
            item.setEnabled(false);
        }
        buttonItem.bind(item);
        return view2;
    }
}
