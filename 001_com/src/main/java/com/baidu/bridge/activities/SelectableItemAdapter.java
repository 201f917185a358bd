package com.baidu.bridge.activities;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.baidu.bridge.client.message.FlagItem;
import com.baidu.bridge.view.component.FlagItemView;

import java.util.List;

public class SelectableItemAdapter extends ArrayAdapter {
    public int selectedPosition;

    public SelectableItemAdapter(Context context, List list) {
        super(context, 0, list);
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        View view2;
        if (view == null) {
            view2 = new FlagItemView(getContext());
        } else {
            view2 = view;
        }
        FlagItemView buttonItem = (FlagItemView) view2;
        FlagItem item = (FlagItem) getItem(position);
        if (position == this.selectedPosition) {
            item.setEnabled(true);
        } else {
            item.setEnabled(false);
        }
        buttonItem.setItem(item);
        return view2;
    }
}
