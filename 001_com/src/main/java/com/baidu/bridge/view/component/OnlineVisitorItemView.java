/*
 * Row for one online visitor. bind casts the message to OnLineVisitorEnty, and bindVisitor picks a
 * mobile or default icon, then shows the address, content and display time. It also maps the
 * visitor's status code to a colour and a fixed status label. initViews assigns the icon, status
 * view and inherited title, subtitle and detail views that bindVisitor writes.
 */
package com.baidu.bridge.view.component;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.bridge.R;
import com.baidu.bridge.client.message.ChatMessage;
import com.baidu.bridge.entity.OnLineVisitorEnty;
import com.baidu.bridge.utils.ResourceUtil;

import java.text.ParseException;

public class OnlineVisitorItemView extends TripleTextItem {
    private ImageView typeIcon;
    private TextView statusText;

    public OnlineVisitorItemView(Context context) {
        super(context);
    }

    public void bindVisitor(OnLineVisitorEnty visitor) {
        if (visitor.isMobile()) {
            typeIcon.setImageResource(R.drawable.yidong);
        } else {
            typeIcon.setImageResource(R.drawable.rigel_commu_head_icon);
        }
        titleView.setText(visitor.getVisitorAddress());
        detailView.setText(visitor.getContent());
        // A ParseException raised in this block makes the subtitle show getTimeSave instead of the
        // formatted display time.
        try {
            if (false) {
                throw (ParseException) null;
            }
            subtitleView.setText(visitor.getDisplayDateVisitor());
        } catch (ParseException e) {
            subtitleView.setText(visitor.getTimeSave());
            e.printStackTrace();
        }

        // The defaults, black with an empty label, remain for codes outside 0 to 5. Code 0 changes
        // only the colour and keeps the label empty, while codes 1 to 5 each set their own colour
        // and label.
        int id = R.color.black;
        String str = "";
        switch (visitor.getIsStatus()) {
            case 0:
                id = R.color.inline;
                str = "";
                break;
            case 1:
                id = R.color.otherreception;
                str = "他人接待";
                break;
            case 2:
                id = R.color.communicationing;
                str = "沟通中";
                break;
            case 3:
                id = R.color.hasinvited;
                str = "已邀请";
                break;
            case 4:
                id = R.color.hasrefused;
                str = "已拒绝";
                break;
            case 5:
                id = R.color.queue;
                str = "排队中";
                break;
            default:
                break;
        }

        statusText.setTextColor(ResourceUtil.getColor(id));
        statusText.setText(String.valueOf(str));
    }

    @Override
    public void initViews() {
        typeIcon = (ImageView) findViewById(R.id.visitortype);
        statusText = (TextView) findViewById(R.id.visitrostatus);
        titleView = (TextView) findViewById(R.id.visitoraddress);
        subtitleView = (TextView) findViewById(R.id.visitortime);
        detailView = (TextView) findViewById(R.id.visitorpage);
    }

    public void bind(ChatMessage message) {
        bindVisitor((OnLineVisitorEnty) message);
    }

    @Override
    public int getLayoutId() {
        return R.layout.onlinevisitoritemview;
    }

    @Override
    public Object getUiScreen() {
        return this;
    }
}
