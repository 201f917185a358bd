/*
 * Works out which contact lists need reloading by comparing server timestamps with those saved for
 * the logged-in account. requestTimestamp enqueues the request, handle picks out the
 * user/timestamp reply, and onTimestampReceived sets the four static changed flags and starts team
 * loading. When FriendSyncManager reports back through onTypeSynced, the matching server time from
 * currentUpdateTime is saved, so the next comparison sees no change.
 */
package com.baidu.bridge.logic;

import com.baidu.bridge.bus.MessageSender;
import com.baidu.bridge.data.UserManager;
import com.baidu.bridge.entity.UpdateTime;
import com.baidu.bridge.msg.common.ResponseCode;
import com.baidu.bridge.msg.request.TimestampUser;
import com.baidu.bridge.msg.response.BaseResponse;
import com.baidu.bridge.msg.response.TimestampResponse;
import com.baidu.bridge.net.NetManager;
import com.baidu.bridge.net.ResponseHandler;
import com.baidu.bridge.utils.Logger;
import com.baidu.bridge.utils.PreferenceUtil;

public class TimestampLogic implements ResponseHandler {
    /**
     * Set on each successful reply and read by onTypeSynced; before the first reply it is null.
     */
    public static UpdateTime currentUpdateTime;
    private static volatile TimestampLogic sInstance;
    private NetManager requestManager;
    /**
     * Each flag is true when the server time for that list differs from the saved one.
     */
    public static boolean teamChanged = false;
    public static boolean friendChanged = false;
    public static boolean groupChanged = false;
    public static boolean blockChanged = false;

    private TimestampLogic() {
        requestManager = NetManager.getInstance();
    }

    public static TimestampLogic getInstance() {
        if (null == sInstance) {
            synchronized(TimestampLogic.class) {
                if (null == sInstance)
                    sInstance = new TimestampLogic();
            }
        }
        return sInstance;
    }

    private void onTimestampReceived(TimestampResponse resp) {
        UpdateTime localTimestamp = PreferenceUtil.getUpdateTime(UserManager.getInstance().getUser().account);
        Logger.info("TimestampLogic", "Saved TimeStamp : " + localTimestamp.toString());
        currentUpdateTime = new UpdateTime(resp);
        Logger.info("TimestampLogic", "geted TimeStamp : " + currentUpdateTime.toString());

        // Uses != rather than ordering, so any difference, newer or older, marks the list changed.
        teamChanged = localTimestamp.getTeamTime != resp.getTeamTime;
        friendChanged = localTimestamp.getFriendTime != resp.getFriendTime;
        groupChanged = localTimestamp.getGroupTime != resp.getGroupTime;
        blockChanged = localTimestamp.getBlockTime != resp.getBlockTime;
        FriendSyncManager.getInstance().loadTeams();
    }

    public void onTypeSynced(SyncType type, boolean success) {
        // GROUP and other values fall through with nothing saved.
        switch(type) {
            case TEAM: {
                if (success) {
                    Logger.info("TimestampLogic", "[]Team get ok !");
                    // Saving only on success keeps the old value, so the next timestamp reply
                    // still reports a change and the sync runs again.
                    PreferenceUtil.saveTimestamp("timestamp_team", currentUpdateTime.getTeamTime);
                    MessageSender.getInstance().sendWhat(26);
                    // After teams are stored, friend paging restarts from page 0 and the session
                    // flow continues.
                    FriendSyncManager.pageIndex = 0;
                    FriendSyncManager.getInstance().reset();
                    FriendSyncManager.getInstance().onSessionReady();
                }
            }
            break;
            case FRIEND:
                if (success) {
                    Logger.info("TimestampLogic", "[]Friend get ok !");
                    PreferenceUtil.saveTimestamp("timestamp_friend", currentUpdateTime.getFriendTime);
                }
                break;
        }
    }

    @Override
    public void handle(BaseResponse resp) {
        // Only user/timestamp replies are handled; any other response is ignored here.
        if ("user".equals(resp.command) && "timestamp".equals(resp.superCommand)) {
            if (resp.code == ResponseCode.SUCCESS)
                onTimestampReceived((TimestampResponse) resp);
            else
                Logger.error("TimestampLogic", "获取时间戳失败！【" + resp.code + "】");
        }
    }

    public void requestTimestamp() {
        requestManager.enqueue(new TimestampUser());
    }
}
