/*
 * Fetches details of contacts missing from the local friends table. getFriend returns the stored
 * friend; when it is absent, it returns null after requestFriendInfo sends a one-contact query.
 * The request's sequence and the imId are recorded so repeat lookups do not resend. handle picks
 * out matching replies by sequence and passes them to FriendInfoStoreTask on AsyncExecutor, which
 * stores them and clears both records.
 */
package com.baidu.bridge.logic;

import com.baidu.bridge.database.FriendsDBUtil;
import com.baidu.bridge.entity.Friends;
import com.baidu.bridge.msg.request.ContactQueryRequest;
import com.baidu.bridge.msg.response.BaseResponse;
import com.baidu.bridge.net.NetManager;
import com.baidu.bridge.net.ResponseHandler;
import com.baidu.bridge.utils.AsyncExecutor;

import java.util.ArrayList;
import java.util.List;

/**
* 无效好友层
*/
public class UnknownFriendFetcher implements ResponseHandler {

    private static volatile UnknownFriendFetcher instance;
    public List pendingRequestIds = new ArrayList();
    public List pendingImIds = new ArrayList();

    private UnknownFriendFetcher() {}

    public static UnknownFriendFetcher getInstance() {
        if(instance == null) {
            synchronized(UnknownFriendFetcher.class) {
               if(instance == null)
                   instance = new UnknownFriendFetcher();
            }
        }
        return instance;
    }

    /**
     * Callers get null on a miss; FriendInfoStoreTask later writes the fetched details to the
     * message database instead of returning them here.
     */
    public Friends getFriend(long imId) {
        Friends friend = (Friends)FriendsDBUtil.getInstance().getById(imId);
        if(friend == null) {
            requestFriendInfo(imId);
            friend = null;
        }
        return friend;
    }

    @Override
    public void handle(BaseResponse response) {
        if(pendingRequestIds != null
                && pendingRequestIds.contains(response.seq))
            AsyncExecutor.execute(new FriendInfoStoreTask(this, response));
    }

    public void requestFriendInfo(long imId) {
        // An imId that is already pending is skipped, so repeated misses for the same contact send
        // one query until its reply has been processed.
        if (pendingImIds != null && !pendingImIds.contains(imId)) {
            ArrayList friendList = new ArrayList();
            Friends friend = new Friends();
            friend.imId = imId;
            friendList.add(friend);
            ContactQueryRequest contactQueryRequest = new ContactQueryRequest(friendList);
            long seqLong = NetManager.getInstance().enqueue(contactQueryRequest);
            pendingRequestIds.add(seqLong);
            pendingImIds.add(imId);
        }
    }
}
