/*
 * Renders rows of a conversation list whose data lives in the conversations list of the shared
 * ConversationLogic singleton. Sticky date headers come from a separate list of date keys, indexed
 * by the same positions and set through setDateKeys. Each row gets a view holder when it is
 * created, and bindView then fills in the name, last message, time, unread badge, send status and
 * avatar. The header methods compare a row's date key with its neighbour to decide whether a
 * header starts there. Keys equal to today's or yesterday's key get the Chinese words for today
 * and yesterday as their label.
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
import com.baidu.bridge.logic.ConversationLogic;
import com.baidu.bridge.logic.FriendSyncManager;
import com.baidu.bridge.logic.VisitorManager;
import com.baidu.bridge.utils.DateUtils2;
import com.baidu.bridge.view.swipemenulistview.StickyHeaderListener;
import com.baidu.bridge.widget.RoundCornerImageView;

import java.util.List;

public class ConversationListAdapter extends BaseAdapter implements StickyHeaderListener {

    /**
     * One default avatar bitmap shared by all instances, decoded once from the application context
     * when the class loads.
     */
    private static Bitmap defaultAvatar = ((BitmapDrawable) BridgeApplication.appContext.getResources().getDrawable(R.drawable.rigel_commu_head_icon)).getBitmap();

    Context context;
    LayoutInflater inflater;

    /**
     * Captured once at construction and compared by equals with dateKeys entries to choose the
     * today and yesterday labels.
     */
    public String todayKey = DateUtils2.getTodayDate();
    public String yesterdayKey = DateUtils2.getYesterdayDate();
    /**
     * Date string per row position; while it is null, the header methods return early or give the
     * default id.
     */
    List dateKeys;

    public ConversationListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null conversations list counts as empty.
        return (ConversationLogic.getInstance().conversations == null ? 0 : ConversationLogic.getInstance().conversations.size());
    }

    @Override
    public Object getItem(int position) {
        return (ConversationLogic.getInstance().conversations == null ? null : ConversationLogic.getInstance().conversations.get(position));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getHeaderId(int position) {
        // Returns 1 when the row's key equals the next row's, 0 for a negative position, and 2
        // otherwise, including the last row and a null or short dateKeys. Example: keys [a, a, b]
        // give 1, 2, 2.
        int flag = 2;

        if (dateKeys != null && dateKeys.size() > position) {
            String nextKey = null;
            String key = null;

            if (position < 0) {
                flag = 0;
            } else {
                // The last row has no next key, so nextKey stays null and the result is 2.
                if (position < getCount() - 1) {
                    nextKey = (String) dateKeys.get(position + 1);
                }
                key = (String) dateKeys.get(position);
                flag = (key != null && key.equals(nextKey) ? 1 : 2);
            }
        }

        return flag;
    }

    /**
     * Returns the shared default bitmap whatever uid and md5 are passed.
     */
    public Bitmap getAvatarBitmap(long uid, String md5) {
        return defaultAvatar;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // createView runs only when no recycled view is supplied; a null conversation leaves a
        // recycled view showing its previous contents.
        Conversation conversation = (Conversation) ConversationLogic.getInstance().conversations.get(position);
        if (view == null) {
            view = createView(context, conversation, parent);
        }
        if (conversation != null) {
            bindView(view, context, conversation);
        }
        return view;
    }

    /**
     * Inflates a row and caches its child views in a holder set as the view's tag; bindView reads
     * that tag, so every row it binds must come from here.
     */
    public View createView(Context context, Conversation conversation, ViewGroup parent) {
        View conversationView = inflater.inflate(R.layout.conversation_item, parent, false);
        ConversationViewHolder holder = new ConversationViewHolder();
        holder.avatar = ((RoundCornerImageView) conversationView.findViewById(R.id.iv_avatar));
        holder.statusIcon = ((ImageView) conversationView.findViewById(R.id.iv_status));
        holder.groupScheme = ((ImageView) conversationView.findViewById(R.id.group_scheme));
        holder.nameText = ((TextView) conversationView.findViewById(R.id.tv_name));
        holder.messageText = ((TextView) conversationView.findViewById(R.id.tv_message));
        holder.unreadCountText = ((TextView) conversationView.findViewById(R.id.tv_unReadCount));
        holder.timeText = ((TextView) conversationView.findViewById(R.id.tv_lastMessageTime));
        holder.dateText = ((TextView) conversationView.findViewById(R.id.tv_date));

        holder.sendingIcon = ((ImageView) conversationView.findViewById(R.id.img_send));
        holder.sendFailIcon = ((ImageView) conversationView.findViewById(R.id.img_send_fail));
        conversationView.setTag(holder);
        return conversationView;
    }

    @Override
    public void configureHeader(View view, int position) {
        // The header is shown only where the row's key differs from the previous row's, so the
        // first row with a non-null key always shows one, and a null key hides it. Example: keys
        // [a, a, b] show headers at 0 and 2.
        if (dateKeys == null || dateKeys.size() <= position || view == null) {
            return;
        }
        String prevKey = null;
        String key = null;
        if (position > 0) {
            prevKey = (String) dateKeys.get(position - 1);
        }
        key = (String) dateKeys.get(position);
        if (key != null && !key.equals(prevKey)) {
            view.setVisibility(View.VISIBLE);
            TextView textView = (TextView) view.findViewById(R.id.text);
            if (todayKey.equals(dateKeys.get(position))) {
                textView.setText("今天");
            } else if (yesterdayKey.equals(dateKeys.get(position))) {
                textView.setText("昨天");
            } else {
                textView.setText((CharSequence) dateKeys.get(position));
            }

        } else {
            view.setVisibility(View.GONE);
        }
    }

    @Override
    public void updateHeader(View view, final int position, int alpha) {
        if (dateKeys == null || dateKeys.size() <= position) {
            return;
        }
        TextView textView = (TextView) view.findViewById(R.id.text);
        if (todayKey.equals(dateKeys.get(position))) {
            textView.setText("今天");
        } else if (yesterdayKey.equals(dateKeys.get(position))) {
            textView.setText("昨天");
        } else {
            textView.setText((CharSequence) dateKeys.get(position));
        }
    }

    /**
     * Keeps the list reference as given; its positions must match those of the conversations list.
     */
    public void setDateKeys(List dateKeys) {
        this.dateKeys = dateKeys;
    }

    public void bindView(View view, Context context, Conversation conversation) {
        ConversationViewHolder holder = (ConversationViewHolder) view.getTag();
        long uid = conversation.getOppositeUid();
        // The uid is stored as the avatar tag and read back further down for the friend check.
        holder.avatar.setTag(uid);
        int unreadCount = conversation.getUnreadCount();
        // The message time is a numeric millisecond string; a non-numeric value makes parseLong
        // throw NumberFormatException.
        long msgCtime = Long.parseLong(conversation.getMsgCtime());
        String msgBody = conversation.getMsgBody();
        int msgType = conversation.getMsgType();
        String userName = conversation.getOppositeDisplayName();
        // A non-empty visitor attribute, looked up by the uid as a string, replaces the
        // conversation's display name.
        String newUserName = VisitorManager.getInstance().getAttribute(new StringBuilder().append(uid).toString());
        if (TextUtils.isEmpty(newUserName)) {
            newUserName = userName;
        }
        String timeString = DateUtils2.formatMillis(msgCtime, "HH:mm");
        holder.groupScheme.setVisibility(View.GONE);
        // Status 0 hides both icons, 1 shows the sending icon and 2 the failure icon; any other
        // value leaves them as the recycled view had them.
        switch (conversation.sendStatus) {
            case 0:
                holder.sendingIcon.setVisibility(View.GONE);
                holder.sendFailIcon.setVisibility(View.GONE);
                break;
            case 1:
                holder.sendingIcon.setVisibility(View.VISIBLE);
                holder.sendFailIcon.setVisibility(View.GONE);
                break;
            case 2:
                holder.sendingIcon.setVisibility(View.GONE);
                holder.sendFailIcon.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
        // Zero hides the badge but keeps its space; above 99 shows "99+" and anything else the
        // number, e.g. 150 shows "99+" and 7 shows "7".
        if (unreadCount == 0) {
            holder.unreadCountText.setVisibility(View.INVISIBLE);
        } else if (unreadCount > 99) {
            holder.unreadCountText.setText("99+");
            holder.unreadCountText.setVisibility(View.VISIBLE);
        } else {
            holder.unreadCountText.setText("" + unreadCount);
            holder.unreadCountText.setVisibility(View.VISIBLE);
        }
        holder.timeText.setText(timeString);
        holder.messageText.setText(msgBody);

        // A body equal to the voice marker is shown in red through HTML; the marker followed by
        // "A" is shown as the bare marker.
        if ("[语音]".equals(msgBody)) {
            Spanned msgText = Html.fromHtml("<font color=\"#ff0000\">[语音]</font>");
            holder.messageText.setText(msgText);
        } else if (("[语音]" + "A").equals(msgBody)) {
            holder.messageText.setText("[语音]");
        }

        // Type 1 rows are system messages with a fixed name and avatar; every other type shows the
        // contact's name, avatar and status.
        if (msgType == 1) {
            holder.statusIcon.setVisibility(View.GONE);
            holder.nameText.setText(R.string.system_msg);
            holder.avatar.setImageResource(R.drawable.conversation_smsg_avatar);
        } else {
            holder.statusIcon.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(newUserName)) {
                // The literal strings "null" and "--" fall back to the visitor label, as an empty
                // name does.
                if ("null".equals(newUserName) || "--".equals(newUserName)) {
                    holder.nameText.setText("访客");
                } else {
                    holder.nameText.setText(newUserName);
                }
            } else {
                holder.nameText.setText("访客");
            }

            int status = conversation.getStatus();
            String headMd5 = conversation.getHeadMd5();

            holder.avatar.setImageBitmap(this.getAvatarBitmap(uid, headMd5));
            // The status image is chosen in layers, with each later step overriding the earlier:
            // the app-wide status 131080 first, then the conversation status, then the friend
            // check. Example: status 2 with a different appStatus gives busy for a non-friend and
            // blocked_online for a friend.
            if (BridgeApplication.appStatus == 131080) {
                holder.statusIcon.setImageResource(R.drawable.offline);
            }
            // Statuses 5 and 6 also switch to the small default avatar; values outside 1 to 6
            // change nothing here.
            switch (status) {
                case 1:
                    holder.statusIcon.setImageResource(R.drawable.online);
                    break;
                case 2:
                    holder.statusIcon.setImageResource(R.drawable.busy);
                    break;
                case 3:
                    holder.statusIcon.setImageResource(R.drawable.leave);
                    break;
                case 4:
                    holder.statusIcon.setImageResource(R.drawable.stealth);
                    break;
                case 5:
                    holder.avatar.setImageResource(R.drawable.rigel_commu_head_icon_s);
                    holder.statusIcon.setImageResource(R.drawable.offline);
                    break;
                case 6:
                    holder.avatar.setImageResource(R.drawable.rigel_commu_head_icon_s);
                    holder.statusIcon.setImageResource(R.drawable.nonvalidated);
                    break;
                default:
                    break;
            }

            // Unboxes the uid that was stored as the avatar tag above.
            long _uid = (Long) holder.avatar.getTag();
            if (BridgeApplication.appStatus == 131080) {
                holder.statusIcon.setImageResource(R.drawable.offline);
                if (FriendSyncManager.isFriend(_uid)) {
                    holder.statusIcon.setImageResource(R.drawable.blocked_offline);
                }
            } else if (FriendSyncManager.isFriend(_uid)) {
                if (status == 5 || status == 4) {
                    holder.statusIcon.setImageResource(R.drawable.blocked_offline);
                } else {
                    holder.statusIcon.setImageResource(R.drawable.blocked_online);
                }
            }

            if (status == 5 || status == 6) {
                holder.avatar.setImageResource(R.drawable.rigel_commu_head_icon_s);
            }
            // Ends with the status icon hidden, even though an image was chosen above and the icon
            // was made visible at the start of this branch.
            holder.statusIcon.setVisibility(View.GONE);
        }
    }

}
