/*
 * Cursor-backed expandable list of contact teams, each with its friends. The group cursor must
 * have an "_id" column, and each team's child cursor is fetched by that id. Group rows show an
 * indicator, the name and online/total counts; child rows show name, signature, a shared default
 * head image and a status icon. View holders are cached in view tags. The pinned header reuses
 * bindGroupView.
 */
package com.baidu.bridge.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ResourceCursorTreeAdapter;
import android.widget.TextView;

import com.baidu.bridge.BridgeApplication;
import com.baidu.bridge.R;
import com.baidu.bridge.database.DataBaseUtil;
import com.baidu.bridge.database.FriendsDBUtil;
import com.baidu.bridge.logic.ContactLogic;
import com.baidu.bridge.logic.FriendLogic;
import com.baidu.bridge.utils.Utils;
import com.baidu.bridge.widget.PinnedExpandableListView;
import com.baidu.bridge.widget.RoundCornerImageView;

public class ContactTeamAndFriendListAdapter extends ResourceCursorTreeAdapter implements
        PinnedExpandableListView.PinnedExpandableListViewAdapter {

    private static final String TAG = "ContactTeamAndFriendListAdapter";

    private Context context;

    /**
     * One bitmap shared by every row, decoded when the adapter is built using the application
     * context.
     */
    public final Bitmap defaultHeader = ((BitmapDrawable) BridgeApplication.context
            .getResources().getDrawable(R.drawable.default_headicon_online)).getBitmap();

    public ContactTeamAndFriendListAdapter(Context context, Cursor cursor) {
        // team_item is the group layout and friend_list_item the child layout.
        super(context, cursor, R.layout.team_item, R.layout.friend_list_item);

        this.context = context;
    }

    @Override
    protected Cursor getChildrenCursor(Cursor cursor) {
        // The group cursor must contain "_id"; getColumnIndex returns -1 without it and getInt
        // then fails.
        return FriendsDBUtil.getDB().findCursorByTeamId(cursor.getInt(cursor.getColumnIndex("_id")));
    }

    @Override
    protected void bindGroupView(View view, Context context, Cursor cursor, boolean isExpanded) {

        if (cursor != null) {
            // The holder in the tag means findViewById runs once per view, not on every bind.
            TeamViewHolder teamViewHolder = (TeamViewHolder) view.getTag();
            if (teamViewHolder == null) {
                teamViewHolder = new TeamViewHolder();
                teamViewHolder.teamIndicator = (ImageView) view.findViewById(R.id.indicator);
                teamViewHolder.teamName = (TextView) view.findViewById(R.id.team_name);
                teamViewHolder.teamOnlineAndTotalNumber = (TextView) view.findViewById(R.id.team_online_and_total_number);

                view.setTag(teamViewHolder);
            }

            teamViewHolder.teamIndicator.setImageResource(getIndicator(isExpanded));
            teamViewHolder.teamName.setText(DataBaseUtil.getStringValue(cursor, "team_name"));

            int teamId = DataBaseUtil.getIntValue(cursor, "_id");

            // When appStatus equals 131080, the online count is shown as 0 while the total is
            // still counted.
            int onlineCount = BridgeApplication.appStatus == 131080 ? 0: ContactLogic.getInstance().countOnline(teamId);
            int totalCount = ContactLogic.getInstance().countTotal(teamId);
            // The format string takes two integers: online count first, then total.
            String strOnlineAndTotalNumber = String.format(context.getString(R.string.friend_online_and_total), onlineCount, totalCount);
            teamViewHolder.teamOnlineAndTotalNumber.setText(strOnlineAndTotalNumber);
        }

    }

    private int getIndicator(boolean isExpanded) {
        return isExpanded ? R.drawable.list_indicator_expanded : R.drawable.list_indicator_normal;
    }

    @Override
    protected void bindChildView(View view, Context context, Cursor cursor, boolean isLastChild) {
        FriendViewHolder friendViewHolder = (FriendViewHolder) view.getTag();
        if (friendViewHolder == null) {
            friendViewHolder = new FriendViewHolder();
            friendViewHolder.friendHead = (RoundCornerImageView) view.findViewById(R.id.friend_head);
            friendViewHolder.friendName = (TextView) view.findViewById(R.id.friend_display_name);
            friendViewHolder.friendStatus = (ImageView) view.findViewById(R.id.friend_status);
            friendViewHolder.friendSignature = (TextView) view.findViewById(R.id.friend_signature);

            view.setTag(friendViewHolder);
        }

        friendViewHolder.friendName.setText(FriendLogic.getFriendName(cursor));
        friendViewHolder.friendSignature.setText(DataBaseUtil.getStringValue(cursor, "personal_comment"));
        setFriendHeader(friendViewHolder.friendHead, cursor);

        int terminal = DataBaseUtil.getIntValue(cursor, "terminal_type");
        int imId = DataBaseUtil.getIntValue(cursor,"_id");
        int status = DataBaseUtil.getIntValue(cursor,"status");
        // Order of precedence: blocked comes first (status 4 or 5 picks the blocked offline icon,
        // anything else the blocked online icon). Next, status 1 on terminal 4 picks phone and on
        // terminal 2 picks web. Anything else goes to FriendLogic.getStatusResource, so terminal 4
        // with status 3 falls through to it.
        boolean blocked = ContactLogic.isBlocked(imId);
        if (blocked) {
            if (status == 5 || status == 4) {
                friendViewHolder.friendStatus.setImageResource(R.drawable.blocked_offline);
            } else {
                friendViewHolder.friendStatus.setImageResource(R.drawable.blocked_online);
            }
        } else if (terminal == 4 && status == 1) {
            friendViewHolder.friendStatus.setImageResource(R.drawable.phone);
        } else if (terminal == 2 && status == 1){
            friendViewHolder.friendStatus.setImageResource(R.drawable.web);
        }else {
            friendViewHolder.friendStatus.setImageResource(FriendLogic.getStatusResource(cursor));
        }

        // When appStatus equals 131080, this overrides every icon chosen above.
        if(BridgeApplication.appStatus == 131080){
            if(blocked){
                friendViewHolder.friendStatus.setImageResource(R.drawable.blocked_offline);
            }else {
                friendViewHolder.friendStatus.setImageResource(R.drawable.offline);
            }
        }
    }

    private void setFriendHeader(final RoundCornerImageView imageView, Cursor cursor){

        final int id = DataBaseUtil.getIntValue(cursor, "_id");
        final String head_md5 = DataBaseUtil.getStringValue(cursor, "head_md5");
        int status = DataBaseUtil.getIntValue(cursor, "status");

        // getHeaderImage returns defaultHeader whatever the id and md5.
        Bitmap headImage = getHeaderImage(id,head_md5);
        imageView.setImageBitmap(headImage);
        // Tags the image with the friend id. The click listener does nothing.
        imageView.setTag(new Integer(id));
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // The grayscale set is status 5 or 6, unlike the 4 or 5 used for the blocked icon.
        // setImageBitmap above resets the image on each bind, so a recycled row that was gray goes
        // back to color.
        if(status == 5 || status == 6 || BridgeApplication.appStatus == 131080){
            imageView.setImageDrawable(Utils.toGrayscale(imageView.getDrawable()));
        }
    }

    private Bitmap getHeaderImage(int id,String md5){
        return defaultHeader;
    }

    /**
     * With 4 children, childPosition 4 gives 2 and 3 gives 1. childPosition -1 gives 0 when the
     * group is collapsed and 1 when expanded.
     */
    @Override
    public int getPinnedHeaderState(boolean isExpandGroup, int groupPosition, int childPosition) {
        final int childCount = getChildrenCount(groupPosition);
        int state = 0;
        if (childPosition == childCount) {
            state = 2;
        } else if (childPosition == -1 && !isExpandGroup) {
            state = 0;
        } else {
            state = 1;
        }
        return state;
    }

    @Override
    public void configurePinnedHeader(boolean isExpandGroup, View header, int groupPosition, int childPosition, int alpha) {

        // getGroup positions the group cursor at groupPosition. The header is bound like a group
        // row, so it needs the team_item view ids.
        bindGroupView(header, context, getGroup(groupPosition), isExpandGroup);
    }


    private static final class TeamViewHolder {
        ImageView teamIndicator;
        TextView teamName;
        TextView teamOnlineAndTotalNumber;
    }

    private static final class FriendViewHolder {
        RoundCornerImageView friendHead;
        TextView friendName;
        ImageView friendStatus;
        TextView friendSignature;
    }
}
