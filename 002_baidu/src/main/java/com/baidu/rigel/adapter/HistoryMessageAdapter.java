package com.baidu.rigel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.rigel.domain.HistoryMessage;
import com.baidu.rigel.util.DateUtil;

import java.util.ArrayList;

/** The visitor's conversation list: one row per site with the agent and the last message. */
public class HistoryMessageAdapter extends BaseAdapter {
    private final Context mContext;
    private final ArrayList<HistoryMessage> mMessages;

    public HistoryMessageAdapter(Context context, ArrayList<HistoryMessage> messages) {
        mContext = context;
        mMessages = messages == null ? new ArrayList<HistoryMessage>() : messages;
    }

    @Override
    public int getCount() {
        return mMessages.size();
    }

    @Override
    public Object getItem(int position) {
        return mMessages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return mMessages.get(position).getDbId();
    }

    public void removeItem(HistoryMessage message) {
        mMessages.remove(message);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        HistoryMessage message = mMessages.get(position);
        String name = message.getSiteName();
        if (message.getBridgeName() != null && !"".equals(message.getBridgeName())) {
            name = name == null || "".equals(name) ? message.getBridgeName() : name + " - " + message.getBridgeName();
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(name);
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(
                DateUtil.longToStringTime(message.getTime(), "MM-dd HH:mm") + "  " + lastContent(message));
        return convertView;
    }

    private static String lastContent(HistoryMessage message) {
        switch (message.getType()) {
            case 2:
                return "[图片]";
            case 3:
                return "[语音]";
            case 4:
                return "[位置]";
            case 9:
                return "[链接]";
            default:
                return message.getLastContent() == null ? "" : message.getLastContent();
        }
    }
}
