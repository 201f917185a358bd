/*
 * Applies the result of a friend-nickname update sent to the server, and lets callers look up a
 * contact through UnknownFriendFetcher. When a "set"/"friend" response succeeds, the pending
 * nickname is copied into the friend row found by the pending friend id. That row is written back
 * to the database, and bus codes 34 and then 4100 are sent. Any other response code sends code 35
 * instead. Because the pending id and nickname are static fields, they must hold the values for
 * the request being answered before its response reaches handle.
 */
package com.baidu.bridge.logic;

import com.baidu.bridge.database.FriendsDBUtil;
import com.baidu.bridge.entity.Contact;
import com.baidu.bridge.entity.Friends;
import com.baidu.bridge.bus.MessageSender;
import com.baidu.bridge.msg.response.BaseResponse;
import com.baidu.bridge.msg.response.FriendInfoUpdateResponse;
import com.baidu.bridge.net.NetManager;
import com.baidu.bridge.net.ResponseHandler;

import java.util.HashSet;

public class FriendUpdateLogic implements ResponseHandler {

    /**
     * Volatile, so that the double-checked locking in getInstance hands other threads a fully
     * built instance.
     */
    private static volatile FriendUpdateLogic instance;

    private NetManager connectionManager;

    private static long pendingFriendId;
    private static String pendingMonickerName;

    /**
     * Sequence numbers of outstanding contact queries. A "query"/"contact" response counts as
     * matched only if removing its seq from this set succeeds.
     */
    private HashSet pendingQueryIds;

    public FriendUpdateLogic() {
        connectionManager = NetManager.getInstance();
        pendingQueryIds = new HashSet();

    }

    public static FriendUpdateLogic getInstance() {
        if (instance == null) {
            synchronized (FriendUpdateLogic.class) {
                if (instance == null) {
                    instance = new FriendUpdateLogic();
                }
            }
        }
        return instance;
    }

    /**
     * Goes through UnknownFriendFetcher, the same lookup NotificationLogic uses for senders and
     * system messages.
     */
    public Contact getContact(long imid) {
        return UnknownFriendFetcher.getInstance().getFriend(imid);
    }

    @Override
    public void handle(BaseResponse response) {
        if ("set".equals(response.command)
                && "friend".equals(response.superCommand)) {
            FriendInfoUpdateResponse updateResponse = (FriendInfoUpdateResponse) response;
            switch (updateResponse.code) {
                case SUCCESS: {
                    // The whole row is reloaded so the update writes every other stored field back
                    // unchanged while only the nickname changes.
                    Friends friend = (Friends) FriendsDBUtil.getInstance().findById(FriendUpdateLogic.pendingFriendId);
                    friend.monickerName = FriendUpdateLogic.pendingMonickerName;
                    // The row is keyed by the imId of the loaded friend, not by the pending id.
                    FriendsDBUtil.getInstance().update(friend, friend.imId);
                    MessageSender.getInstance().sendWhat(34);
                    MessageSender.getInstance().sendWhat(4100);
                    break;
                }
                default: {
                    MessageSender.getInstance().sendWhat(35);
                }
            }
        }
        if ("query".equals(response.command)
                && "contact".equals(response.superCommand)) {
            if (this.pendingQueryIds.remove(response.seq)) {
                switch (response.code) {
                    default: {
                        break;
                    }
                }
            }
        }
    }
}
