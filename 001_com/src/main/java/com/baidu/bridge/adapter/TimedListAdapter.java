/*
 * Base list adapter backed by a plain item list. It returns positions as ids and hands back the
 * recycled view unchanged from getView, so subclasses must supply real views. It adds a check for
 * whether two chat messages were saved on the same day.
 */
package com.baidu.bridge.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.baidu.bridge.client.message.ChatMessage;
import com.baidu.bridge.utils.DateUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public abstract class TimedListAdapter extends BaseAdapter {

    public Context context;
    public List items = new ArrayList();

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return convertView;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Both save-time strings are parsed with the shared date-time pattern before being compared by
     * day. A null message gives false, and a string that does not match the pattern sends
     * ParseException to the caller.
     */
    protected boolean isSameTime(ChatMessage msg1, ChatMessage msg2) throws ParseException {
        if (msg1 == null || msg2 == null) {
            return false;
        }
        long timeStamp1 = DateUtils.parseTime(DateUtils.dateTimePattern, msg1.getTimeSave());
        long timeStamp2 = DateUtils.parseTime(DateUtils.dateTimePattern, msg2.getTimeSave());

        if (DateUtils.isSameDay(timeStamp1, timeStamp2)) {
            return true;
        }
        return false;
    }
}
