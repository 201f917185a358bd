/*
 * Cursor-backed list adapter that draws system-message rows for the SystemMessage screen. newView
 * inflates a row and caches its child views in a ViewHolder stored as the view's tag. bindView
 * reuses that holder to read the row's columns, pick gray or normal colors from the isgray flag,
 * format the time, and show or hide widgets by message type. Rows of type 1 get a button that
 * opens a chat with the opposite user through ChatOpenClickListener. Type values other than 0, 1
 * and 2 get only the reset applied at the top of bindView.
 */
package com.baidu.bridge.activities;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.bridge.R;
import com.baidu.bridge.utils.DateUtils2;
import com.baidu.bridge.utils.Logger;

class SystemMessageAdapter extends CursorAdapter {
    private LayoutInflater         inflater;
    /**
     * Set once by the constructor; later changeCursor calls leave this field holding the first
     * cursor.
     */
    private Cursor                 cursor;
    /**
     * Also read by ChatOpenClickListener to start the Chat activity.
     */
    Context                        context;
    final SystemMessage systemMessage;

    public SystemMessageAdapter(SystemMessage message, Context context, Cursor cursor) {
        // The two-argument CursorAdapter constructor turns on auto-requery for the cursor.
        super(context, cursor);
        systemMessage = message;
        this.context = context;
        this.cursor = cursor;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // The holder was stored by newView; CursorAdapter calls newView for each row view before
        // binding it.
        ViewHolder holder = (ViewHolder) view.getTag();
        CharSequence timeDisplay = null;
        // Compared below with the message's yyyy-MM-dd date; only an equal string switches the
        // display to HH:mm.
        String nowTime = DateUtils2.getTodayDate();
        int isgray = cursor.getInt(cursor.getColumnIndex("isgray"));
        int oppositeUid = cursor.getInt(cursor.getColumnIndex("opposite_uid"));
        long msgTime = cursor.getLong(cursor.getColumnIndex("sys_time"));
        Logger.log("BaseResponse", "time 1", msgTime + "");
        String displayMsg = cursor.getString(cursor.getColumnIndex("display_msg"));
        String oppositeName = cursor.getString(cursor
            .getColumnIndex("opposite_displayname"));
        String oppositeAccount = cursor.getString(cursor
            .getColumnIndex("opposite_account"));
        int type = cursor.getInt(cursor.getColumnIndex("type"));
        cursor.getInt(cursor.getColumnIndex("agree"));
        int groupId = cursor.getInt(cursor.getColumnIndex("gid"));
        String groupName = cursor.getString(cursor.getColumnIndex("group_displayname"));
        timeDisplay = DateUtils2.formatMillis(msgTime, "yyyy-MM-dd");
        String contentStr = null;

        // Example: display name alpha and account a1 give alpha<a1>; if either value is null, the
        // placeholder --<--> is used instead.
        contentStr = oppositeName + "<" + oppositeAccount + ">";
        if (oppositeName == null || oppositeAccount == null) {
            contentStr = "--" + "<" + "--" + ">";
        }
        // For Group
        String groupContent = groupName + "<" + groupId + ">";

        // Each row is first reset to a common state, because recycled views keep whatever a
        // previous row set.
        holder.validateMsgView.setText(R.string.system_validate_msg);
        holder.contentView.setVisibility(View.INVISIBLE);
        holder.infoView.setVisibility(View.GONE);
        holder.groupContentView.setVisibility(View.GONE);
        holder.groupContentView1.setVisibility(View.GONE);
        // An isgray value of 1 applies the dimmed drawables and validate_msg_no colors to each
        // text view; any other value uses the normal set.
        if (isgray == 1) {
            holder.promptView.setImageResource(R.drawable.conversation_system_msg_prompt_no);
            holder.validateMsgView.setTextColor(systemMessage.getResources()
                .getColor(R.color.validate_msg_no));
            holder.arrowView.setImageResource(R.drawable.conversation_system_msg_arrow_no);
            holder.bgLayout.setBackgroundResource(R.drawable.conversation_system_msg_bg_not);
            holder.contentView
                .setTextColor(systemMessage.getResources().getColor(R.color.validate_msg_no));
            holder.bodyView.setTextColor(systemMessage.getResources().getColor(R.color.validate_msg_no));
            holder.infoView.setTextColor(systemMessage.getResources().getColor(R.color.validate_msg_no));
            holder.groupContentView.setTextColor(systemMessage.getResources().getColor(
                R.color.validate_msg_no));
            holder.groupContentView1.setTextColor(systemMessage.getResources().getColor(
                R.color.validate_msg_no));
            holder.postscriptView.setTextColor(systemMessage.getResources()
                .getColor(R.color.validate_msg_no));
        } else {
            holder.promptView.setImageResource(R.drawable.conversation_system_msg_prompt);
            holder.validateMsgView.setTextColor(systemMessage.getResources().getColor(R.color.validate_msg));
            holder.arrowView.setImageResource(R.drawable.conversation_system_msg_arrow);
            holder.bgLayout.setBackgroundResource(R.drawable.conversation_system_msg_bg);
            holder.contentView.setTextColor(systemMessage.getResources().getColor(
                R.color.sys_msg_content_bg));
            holder.bodyView.setTextColor(systemMessage.getResources().getColor(R.color.sys_msg_content_bg));
            holder.infoView.setTextColor(systemMessage.getResources().getColor(R.color.sys_msg_content_bg));
            holder.groupContentView.setTextColor(systemMessage.getResources().getColor(
                R.color.sys_msg_content_bg));
            holder.groupContentView1.setTextColor(systemMessage.getResources().getColor(
                R.color.sys_msg_content_bg));
            holder.postscriptView.setTextColor(systemMessage.getResources().getColor(
                R.color.sys_msg_content_bg));
        }
        // A message from today shows only hours and minutes, such as 14:05; an older one keeps its
        // yyyy-MM-dd form.
        if (timeDisplay.equals(nowTime)) {
            timeDisplay = DateUtils2.formatMillis(msgTime, "HH:mm");
            Logger.log("BaseResponse", "time 2", msgTime + "");
        }
        switch (type) {
            // Type 0 shows the body and postscript, with no arrow and no button.
            case 0:
                holder.contentView.setVisibility(View.VISIBLE);
                holder.infoView.setVisibility(View.VISIBLE);
                holder.timeView.setVisibility(View.VISIBLE);
                holder.arrowView.setVisibility(View.GONE);
                holder.sendButton.setVisibility(View.GONE);
                holder.bodyView.setVisibility(View.VISIBLE);
                holder.postscriptView.setVisibility(View.VISIBLE);

                holder.timeView.setText(timeDisplay);
                holder.contentView.setText(contentStr);
                holder.infoView.setText("@TODO add");
                holder.bodyView.setText(displayMsg);
                break;
            // Type 1 hides the body and postscript with INVISIBLE so their space stays, and shows
            // the button that opens a chat with oppositeUid.
            case 1:
                holder.contentView.setVisibility(View.VISIBLE);
                holder.infoView.setVisibility(View.VISIBLE);
                holder.timeView.setVisibility(View.VISIBLE);
                holder.arrowView.setVisibility(View.GONE);
                holder.sendButton.setVisibility(View.VISIBLE);
                holder.bodyView.setVisibility(View.INVISIBLE);
                holder.postscriptView.setVisibility(View.INVISIBLE);

                holder.timeView.setText(timeDisplay);
                holder.contentView.setText(contentStr);
                holder.infoView.setText("@TODO add");
                // A new listener is made on each bind, so a recycled button opens the current
                // row's user.
                holder.sendButton.setOnClickListener(new ChatOpenClickListener(this, oppositeUid));
                break;
            // Type 2 matches type 0 but also shows the arrow.
            case 2:
                holder.contentView.setVisibility(View.VISIBLE);
                holder.infoView.setVisibility(View.VISIBLE);
                holder.timeView.setVisibility(View.VISIBLE);
                holder.arrowView.setVisibility(View.VISIBLE);
                holder.sendButton.setVisibility(View.GONE);
                holder.bodyView.setVisibility(View.VISIBLE);
                holder.postscriptView.setVisibility(View.VISIBLE);

                holder.timeView.setText(timeDisplay);
                holder.contentView.setText(contentStr);
                holder.infoView.setText("@TODO add");
                holder.bodyView.setText(displayMsg);
                break;
            default:
                break;
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // attachToRoot is false because the list attaches the row itself; parent only supplies
        // layout params.
        View view = inflater.inflate(R.layout.conversation_system_msg_item, parent, false);
        ViewHolder holder = new ViewHolder();
        holder.bgLayout = (RelativeLayout) view.findViewById(R.id.system_msg_bg);
        holder.timeView = (TextView) view.findViewById(R.id.system_msg_time);
        holder.contentView = (TextView) view.findViewById(R.id.system_msg_content);
        holder.bodyView = (TextView) view.findViewById(R.id.system_msg_body);
        holder.sendButton = (Button) view.findViewById(R.id.system_msg_sendconversation);
        holder.arrowView = (ImageView) view.findViewById(R.id.system_msg_arrow);
        holder.promptView = (ImageView) view.findViewById(R.id.system_msg_prompt);
        holder.validateMsgView = (TextView) view.findViewById(R.id.system_msg_validate_msg);
        holder.postscriptView = (TextView) view.findViewById(R.id.system_msg_postscript);
        holder.infoView = (TextView) view.findViewById(R.id.system_msg_info);
        holder.groupContentView = (TextView) view.findViewById(R.id.system_group_msg_content);
        holder.groupContentView1 = (TextView) view.findViewById(R.id.system_group_msg_content1);
        // The tag lets bindView skip findViewById on every bind.
        view.setTag(holder);

        return view;
    }
}
