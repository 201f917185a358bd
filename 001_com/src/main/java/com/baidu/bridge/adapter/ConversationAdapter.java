/*
 * Feeds the recent-conversation list from the RecentConversationLogic singleton's
 * conversationList: getCount, getItem and getView all read that shared list directly instead of
 * holding their own. getView inflates a row only when no recycled view is offered, through
 * newView, which caches the row's child views in a ConversationViews holder set as the view tag.
 * bindView then fills that holder from a Conversation on every call. The pinned-header methods use
 * a separate dateList supplied through setDateList and indexed by the same positions as the
 * conversations. They compare its entries with today and yesTerday to choose the header label.
 */
package com.baidu.bridge.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.bridge.BridgeApplication;
import com.baidu.bridge.R;
import com.baidu.bridge.entity.Conversation;
import com.baidu.bridge.logic.ContactLogic;
import com.baidu.bridge.logic.RecentConversationLogic;
import com.baidu.bridge.utils.DateUtil;
import com.baidu.bridge.view.swipemenulistview.PinnedHeaderListView;
import com.baidu.bridge.widget.RoundCornerImageView;

import java.util.List;

/**
 * @className:ConversationAdapter.java
 * @classDescription:会话列表Adapter
 */
public class ConversationAdapter extends BaseAdapter implements PinnedHeaderListView.PinnedHeaderAdapter {

    Context context;
    LayoutInflater cInflater;
    /**
     * Decoded once when the class loads, through the application-wide context, and shared by every
     * instance; BridgeApplication.context must already be set when this class is first used, or
     * the static initializer throws.
     */
    private static Bitmap defaultHeader = ((BitmapDrawable) BridgeApplication.context.getResources().getDrawable(R.drawable.rigel_commu_head_icon)).getBitmap();

    /**
     * One date string per list position, read only by the header methods; it is null until
     * setDateList is called, and each header method checks for null and for a size no larger than
     * the position before reading it.
     */
    List<String> dateList;
    /**
     * Captured once at construction and never refreshed; configurePinnedHeader and configureHeader
     * compare dateList entries against these two strings to pick the today and yesterday labels.
     */
    public String today = DateUtil.currDay();
    public String yesTerday = DateUtil.befoDay();

    public ConversationAdapter(Context context) {
        super();
        this.context = context;
        cInflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the caller's list reference, so later changes to that list show up in header labels
     * the next time headers are configured.
     */
    public void setDateList(List<String> dateList) {
        this.dateList = dateList;
    }

    /**
     * @description:创建一个ViewHolder
     * @method_name:newView
     * @param context
     * @param cursor
     * @param parent
     * @return
     */
    public View newView(Context context, Conversation cursor, ViewGroup parent) {
        // Passing parent with attachToRoot false applies the row's layout params while leaving it
        // to the list view to attach the row.
        View view = cInflater.inflate(R.layout.conversation_item, parent, false);
        ConversationViews views = new ConversationViews();
        views.ivAvatar = (RoundCornerImageView) view.findViewById(R.id.iv_avatar);
        views.ivStatus = (ImageView) view.findViewById(R.id.iv_status);
        views.groupScheme = (ImageView) view.findViewById(R.id.group_scheme);
        views.tvName = (TextView) view.findViewById(R.id.tv_name);
        views.tvMessage = (TextView) view.findViewById(R.id.tv_message);
        views.tvUnReadCount = (TextView) view.findViewById(R.id.tv_unReadCount);
        views.tvLastMessageTime = (TextView) view.findViewById(R.id.tv_lastMessageTime);
        views.tvDate = (TextView) view.findViewById(R.id.tv_date);
        views.imgSend = (ImageView) view.findViewById(R.id.img_send);
        views.imgFail = (ImageView) view.findViewById(R.id.img_send_fail);
        // bindView recovers this holder from the tag instead of searching the view tree on every
        // bind.
        view.setTag(views);
        return view;
    }

    /**
     * @description:将会话数据显示到相应的View中
     * @method_name:bindView
     * @param view
     * @param context
     * @param cursor
     */
    public void bindView(View view, Context context, Conversation cursor) {
        // The view must come from newView, because its tag is cast straight to ConversationViews.
        ConversationViews views = (ConversationViews) view.getTag();

        long OPPOSITE_UID = cursor.getOppositeUid();
        // The uid is stored on the avatar as a boxed Long and read back after the status switch
        // for the blocking check, so both sides must keep using Long.
        views.ivAvatar.setTag(OPPOSITE_UID);
        int unreadCount = cursor.getUnreadCount();
        // msgCtime is held as a string; parseLong throws NumberFormatException for null or
        // non-numeric text, which aborts binding this row.
        long lastMessageTime = Long.parseLong(cursor.getMsgCtime());
        String lastMessageBody = cursor.getMsgBody();
        int systemMsgType = cursor.getMsgType();
        String name = cursor.getOppositeDisplayName();
        String dateStr ;
        // Only hours and minutes are shown, for example "14:05", whatever day the message came on.
        dateStr = DateUtil.longToStringTime(lastMessageTime, "HH:mm");
        // 隐藏群发标识
        views.groupScheme.setVisibility(View.GONE);
        // A sendStatus outside 0 to 2 matches no case and leaves both icons as a recycled row last
        // set them.
        switch (cursor.sendStatus) {
            case 0:// 接收的消息
                views.imgSend.setVisibility(View.GONE);
                views.imgFail.setVisibility(View.GONE);
                break;
            case 1:// 发送中
                views.imgSend.setVisibility(View.VISIBLE);
                views.imgFail.setVisibility(View.GONE);
                break;
            case 2:// 发送失败
                views.imgSend.setVisibility(View.GONE);
                views.imgFail.setVisibility(View.VISIBLE);
                break;
        }

        // Zero uses INVISIBLE rather than GONE, so the badge keeps its space in the layout; above
        // 99 the text is capped, so 150 reads "99+" while 42 reads "42".
        if (unreadCount == 0) {
            views.tvUnReadCount.setVisibility(View.INVISIBLE);
        } else if (unreadCount > 99) {
            views.tvUnReadCount.setText("99+");
            views.tvUnReadCount.setVisibility(View.VISIBLE);
        } else {
            views.tvUnReadCount.setText(unreadCount + "");
            views.tvUnReadCount.setVisibility(View.VISIBLE);
        }

        views.tvLastMessageTime.setText(dateStr);
        // The plain body is set first, and the two voice checks below replace it only on an exact
        // match of the whole body.
        views.tvMessage.setText(lastMessageBody);
        // "[语音]"以红色显示，"[语音]A"显示为普通的"[语音]"
        if ("[语音]".equals(lastMessageBody)) {
            // Html.fromHtml turns the font tag into a color span, so the label is drawn in red.
            String str = "<font color=\"#ff0000\">" + "[语音]" + "</font>";
            Spanned htmlText = Html.fromHtml(str);
            views.tvMessage.setText(htmlText);
        } else if ("[语音]A".equals(lastMessageBody)) {
            views.tvMessage.setText("[语音]");
        }
        // 根据系统消息类型显示不同的内容
        if (systemMsgType == 1) {
            views.ivStatus.setVisibility(View.GONE);
            views.tvName.setText(R.string.system_msg);
            views.ivAvatar.setImageResource(R.drawable.conversation_smsg_avatar);
        } else {
            views.ivStatus.setVisibility(View.VISIBLE);
            // 名称为空、"null"或"--"时显示为访客
			if(!TextUtils.isEmpty(name)){
				if(!"null".equals(name)&&!"--".equals(name)){
					views.tvName.setText(name);
				}else{
					views.tvName.setText("访客");
				}
			}else{
				views.tvName.setText("访客");
			}
            int status = cursor.getStatus();
            String headMd5 = cursor.getHeadMd5();
            // getHeaderImage ignores both arguments, so every non-system row starts from the
            // shared default avatar before the status rules below may replace it.
            Bitmap headerBit = getHeaderImage(OPPOSITE_UID, headMd5);
			views.ivAvatar.setImageBitmap(headerBit);
            // With appStatus 131080 the offline icon is set here, but statuses 1 to 6 in the
            // switch overwrite it, and the blocking block after the switch sets it again.
            if(BridgeApplication.appStatus==131080){
                views.ivStatus.setImageResource(R.drawable.offline);
            }
            // 根据访客状态显示不同状态的头像以及头像小标志
            switch (status) {
                case 1:
                    views.ivStatus
                            .setImageResource(R.drawable.online);// 在线
                    break;
                case 2:
                    views.ivStatus
                            .setImageResource(R.drawable.busy);// 忙碌
                    break;
                case 3:
                    views.ivStatus
                            .setImageResource(R.drawable.leave);// 离开
                    break;
                case 4:
                    views.ivStatus
                            .setImageResource(R.drawable.stealth);// 隐身
                    break;
                // Statuses 5 and 6 also swap the avatar for a different default drawable, not just
                // the status icon.
                case 5:
                    views.ivAvatar.setImageResource(R.drawable.rigel_commu_head_icon_s);
                    views.ivStatus
                            .setImageResource(R.drawable.offline);// 离线
                    break;
                case 6:
                    views.ivAvatar.setImageResource(R.drawable.rigel_commu_head_icon_s);
                    views.ivStatus
                            .setImageResource(R.drawable.nonvalidated);// 未激活
                    break;
                // Any other status changes neither the avatar nor the status icon.
                default:
                    break;

            }
            // The tag was set from OPPOSITE_UID at the top of this method, so it is never null
            // here and the unboxing cannot throw.
            Long tag = (Long) views.ivAvatar.getTag();
            long opposite_uid = tag;
            // With appStatus 131080 the icon becomes offline or blocked-offline whatever the
            // status; otherwise a blocked contact gets blocked-offline for status 4 or 5 and
            // blocked-online for any other status, and an unblocked contact keeps the switch's
            // icon.
            if(BridgeApplication.appStatus==131080){
                views.ivStatus.setImageResource(R.drawable.offline);
                if(ContactLogic.isBlocked(opposite_uid)){
                    views.ivStatus.setImageResource(R.drawable.blocked_offline);
                }
            }else{
                if(ContactLogic.isBlocked(opposite_uid)){
                    if(status==5||status==4){//离线，隐身
                        views.ivStatus.setImageResource(R.drawable.blocked_offline);
                    }else{
                        views.ivStatus.setImageResource(R.drawable.blocked_online);
                    }
                }
            }
            // Reapplies the status 5 and 6 avatar after the blocking logic, which never touches
            // the avatar.
            if(status==5||status==6){
                views.ivAvatar.setImageResource(R.drawable.rigel_commu_head_icon_s);
            }
            // The icon chosen above stays set on the view but is hidden here for every non-system
            // row; removing this line would make it visible.
            views.ivStatus.setVisibility(View.GONE);
        }
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Positions come from the list view and stay below getCount, which reads this same shared
        // list.
        Conversation cursor = RecentConversationLogic.getInstance().conversationList.get(position);
        if (view == null) {
            // create a new view
            view = newView(context, cursor, parent);
        }
        // A null entry skips binding, so a recycled row keeps whatever it last showed.
        if (cursor != null) {
            bindView(view, context, cursor);
        }
        return view;
    }

    /**
     * Ignores imId and picUrl and returns the single static bitmap, so every caller gets the same
     * instance.
     */
    public Bitmap getHeaderImage(long imId, String picUrl) {
        {
            return defaultHeader;
        }
    }

    /**
     * Static nested holder so it keeps no reference to the adapter; one instance lives on each row
     * as its tag.
     */
    private static class ConversationViews {

        /**  头像 */
        RoundCornerImageView ivAvatar;

        /** 状态标志 */
        ImageView ivStatus;

        /** 群发标识 */
        ImageView groupScheme;

        /** 发送中图标 */
        ImageView imgSend;

        /** 发送失败图标 */
        ImageView imgFail;

        /** 名称 */
        TextView tvName;

        /** 信息内容 */
        TextView tvMessage;

        /** 未读消息条数 */
        TextView tvUnReadCount;

        /** 最新一条消息的时间 */
        TextView tvLastMessageTime;

        /** 头部分割线的时间 */
        TextView tvDate;

    }

    @Override
    public int getCount() {
        // Returns 0 while the shared list is null, so the list shows no rows until the logic layer
        // has one.
        return RecentConversationLogic.getInstance().conversationList == null ? 0 : RecentConversationLogic.getInstance().conversationList.size();
    }

    @Override
    public Object getItem(int position) {
        return RecentConversationLogic.getInstance().conversationList == null ? null : RecentConversationLogic.getInstance().conversationList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so a row's id changes whenever the list is reordered.
        return position;
    }

    // 返回值: 0 不显示, 1 显示, 2 被推上
    @Override public int getPinnedHeaderState(int position) {

        // Returns 2 when dateList is missing or shorter than position + 1, and 0 for a negative
        // position. With dates [a, a, b], position 0 gives 1 because the next row shares its date,
        // position 1 gives 2 because the next row starts a new date and pushes the header up, and
        // the last row always gives 2 because next stays null.
        if (dateList != null && dateList.size() > position) {
            if (position < 0) {
                return 0;
            }
            String current = dateList.get(position);
            String next = null;
            // The bound is getCount, the conversation count, not dateList's size, so dateList
            // needs at least as many entries as there are conversations or get(position + 1)
            // throws.
            if (position < getCount() - 1) {
                next = dateList.get(position + 1);
            }

            if (current != null && current.equals(next)) {
                return 1;
            } else {
                return 2;
            }
        } else {
            return 2;
        }
    }

    @Override
    public void configurePinnedHeader(View view, int position, int i1) {
        if (dateList != null && dateList.size() > position) {
            TextView datetv = (TextView) view.findViewById(R.id.text);
            // Calling equals on today and yesTerday means a null entry matches neither label and
            // does not throw; a missing or short dateList leaves the header text unchanged.
            if (today.equals(dateList.get(position)))
                datetv.setText("今天");
            else if (yesTerday.equals(dateList.get(position))) {
                datetv.setText("昨天");
            } else {
                datetv.setText(dateList.get(position));
            }
        }
    }

    @Override
    public void configureHeader(View view, int position) {
        // Shows the in-row header only on the first row of each date: with [a, a, b], positions 0
        // and 2 show it and position 1 hides it. Position 0 has previous null, so any non-null
        // date shows there, and a null date is hidden.
        if (dateList != null && dateList.size() > position) {
            if (view != null) {
                String previous = null;
                if (position > 0)
                    previous = dateList.get(position - 1);
                String current = dateList.get(position);
                if (current != null && !current.equals(previous)) {
                    view.setVisibility(View.VISIBLE);
                    TextView datetv = (TextView) view.findViewById(R.id.text);
                    if (today.equals(dateList.get(position)))
                        datetv.setText("今天");
                    else if (yesTerday.equals(dateList.get(position))) {
                        datetv.setText("昨天");
                    } else {
                        datetv.setText(dateList.get(position));
                    }
                }else{
                    view.setVisibility(View.GONE);
                }
            }
        }
    }
}
