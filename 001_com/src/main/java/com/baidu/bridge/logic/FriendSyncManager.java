/*
 * Drives the friend-list sync and routes contact-query responses. A get_friend response delivers
 * friend ids page by page. Each page is sent as a ContactQueryRequest, and its sequence number
 * maps to that page in pendingRequests. Returned contacts are merged and stored as they arrive.
 * Once their running count reaches the total fixed by the last page, old friends are removed, the
 * counters are reset and the friend timestamp is saved. Contact-query responses whose sequence
 * sits in pendingContactQueries or pendingContactIds take separate paths.
 */
package com.baidu.bridge.logic;

import android.content.ContentValues;

import com.baidu.bridge.database.FriendsDBUtil;
import com.baidu.bridge.database.SysMessageDBUtil;
import com.baidu.bridge.bus.MessageSender;
import com.baidu.bridge.entity.Contact;
import com.baidu.bridge.entity.Friends;
import com.baidu.bridge.msg.request.ContactQueryRequest;
import com.baidu.bridge.msg.response.BaseResponse;
import com.baidu.bridge.msg.response.ContactQueryResponse;
import com.baidu.bridge.msg.response.FriendGetFriendResponse;
import com.baidu.bridge.net.NetManager;
import com.baidu.bridge.net.ResponseHandler;
import com.baidu.bridge.utils.Logger;
import com.baidu.bridge.utils.PreferenceUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 同步好友
 */
public class FriendSyncManager implements ResponseHandler {

	private static volatile FriendSyncManager instance;
	private static List friendIds = Collections.emptyList();
	public static int pageIndex = 0;
	/**
	 * Total contacts requested across all pages; it is fixed when the SUCCESS page arrives and
	 * stays 0 until then.
	 */
	private int expectedCount = 0;
	private int friendListCount = 0;
	private int receivedCount = 0;
	public Map pendingRequests = new HashMap();
	private NetManager netClient = NetManager.getInstance();
	public HashSet pendingContactQueries = new HashSet();
	public HashSet pendingContactIds = new HashSet();
	private boolean pendingTeamLoad = false;

	private FriendSyncManager() {
	}

	public static FriendSyncManager getInstance() {
		if (instance == null)
			synchronized (FriendSyncManager.class) {
				if (instance == null)
					instance = new FriendSyncManager();
			}
		return instance;
	}

	/**
	 * For each returned contact, rewrites the display name and account on system-message rows
	 * whose opposite_uid is the contact's imId, posts 87, and closes the database on every pass
	 * through the loop.
	 */
	private void saveFriendContacts(ContactQueryResponse response) {
		List friendList = response.contacts;
		Iterator end = friendList.iterator();
		while (end.hasNext()) {
			Friends friend = (Friends) end.next();
			String baiduId = friend.baiduId;
			SysMessageDBUtil db = SysMessageDBUtil.getInstance();

			ContentValues contentValues = new ContentValues();
			contentValues.put("opposite_displayname", friend.getShowName());
			contentValues.put("opposite_account", baiduId);
			db.updateByLongColumn(contentValues, "opposite_uid", friend.imId);
            MessageSender.getInstance().sendWhat(87);
			db.closeDb();
		}
	}

	/**
	 * Adds the page size to the running total before sending, so expectedCount can be copied from
	 * it when the last page arrives.
	 */
	private void requestFriendPage(List friendList) {
		friendListCount = friendListCount + friendList.size();
		long sendSequenceId = netClient.enqueue(new ContactQueryRequest(friendList));
		pendingRequests.put(sendSequenceId, friendList);
	}

	public static boolean isFriend(long friendId) {
		return friendIds.contains(friendId);
	}

	private void notifyContacts(ContactQueryResponse response) {
		for (Contact contact : (List<Contact>) response.contacts) {
            MessageSender.getInstance().sendMessage(89, 0, 0, contact, null);
		}
	}

	/**
	 * The entry is removed first, so a repeated response with the same sequence finds nothing and
	 * returns early.
	 */
	private void handleFriendInfoResponse(ContactQueryResponse response) {
		List friendList = (List) pendingRequests.remove(response.seq);
		if (friendList == null)
			return;

		List returnedList = response.contacts;
		receivedCount = receivedCount + returnedList.size();
		Iterator current = friendList.iterator();
		Iterator iterator;
		
		// For each requested friend, the returned contact with the same imId takes the team,
		// validation flag and moniker from the requested entry; an unvalidated contact gets status
		// 6.
		while (current.hasNext()) {
			Friends friend = (Friends) current.next();
			iterator = returnedList.iterator();
			Friends friend1;
			
			while (iterator.hasNext()) {
				friend1 = (Friends) iterator.next();
				if (friend1.imId == friend.imId) {
					friend1.teamId = friend.teamId;
					friend1.validated = friend.validated;
					if (friend1.validated == 0) {
						friend1.status = 6;
					}
					friend1.monickerName = friend.monickerName;
					friend1.displayName = friend1.getShowName();
					break;
				}
			}
		}
		Logger.info("WWW", "" + "成功获取{" 
                + "获取的infor count ：" + receivedCount 
                + ",好友列表" + friendListCount + "}" 
                + "[" + returnedList.size() + "]" + "联系人的信息。入库");
		FriendsDBUtil.getInstance().replaceAll(returnedList);
		MessageSender.getInstance().sendWhat(26);
        // Example: pages of 50 (HAS_MORE) and then 30 (SUCCESS) give expectedCount 80, so the
        // wrap-up runs once the responses carrying 50 and 30 contacts have both been counted.
        if(receivedCount == expectedCount) {
            FriendsDBUtil.getInstance().removeAllOldFriends();
            reset(); //在这里也重置了
            MessageSender.getInstance().sendWhat(2305);
            PreferenceUtil.saveTimestamp(
                    "timestamp_friend",
                    TimestampLogic.currentUpdateTime.getFriendTime);
        }
	}

	@Override
	public void handle(BaseResponse baseResponse) {
        if (baseResponse.code == null) return;
        if ("get_friend".equals(baseResponse.command)) {
            FriendGetFriendResponse response = (FriendGetFriendResponse) baseResponse;
            switch (response.code) {
                case SUCCESS:
                    // On the final page, the total is fixed only after the page is added, so it
                    // includes this page; the friend type is then reported synced without waiting
                    // for the contact replies.
                    pageIndex = 0;
                    requestFriendPage(response.friendList);
                    expectedCount = friendListCount;
                    TimestampLogic.getInstance().onTypeSynced(SyncType.FRIEND, false);
                    break;
                case HAS_MORE:
                    pageIndex++;
                    requestFriendPage(response.friendList);
            }
        }
        if ("query".equals(baseResponse.command)
                && "contact".equals(baseResponse.superCommand)) {
            ContactQueryResponse contactQueryResponse = (ContactQueryResponse) baseResponse;
            // The three pending collections are checked independently, so one sequence number
            // could be handled by more than one path; only SUCCESS codes do any work.
            if (pendingRequests.containsKey(baseResponse.seq)) {
                switch (contactQueryResponse.code) {
                    case SUCCESS:
                        handleFriendInfoResponse(contactQueryResponse);
                        break;
                }
            }
            if (pendingContactQueries.remove(baseResponse.seq)) {
                switch (contactQueryResponse.code) {
                    case SUCCESS:
                        saveFriendContacts(contactQueryResponse);
                        break;
                }
            }
            if (pendingContactIds.remove(baseResponse.seq)) {
                switch (contactQueryResponse.code) {
                    case SUCCESS:
                        notifyContacts(contactQueryResponse);
                        break;
                }
            }
        }
	}

	public void loadTeams() {
        if (!TimestampLogic.teamChanged) {
            TimestampLogic.getInstance().onTypeSynced(SyncType.TEAM, true);
        }
	}

	/**
	 * When friend data has not changed, FRIEND is reported synced at once; otherwise every stored
	 * friend is first marked stale.
	 */
	public void onSessionReady() {
        if (!TimestampLogic.friendChanged) {
            TimestampLogic.getInstance().onTypeSynced(SyncType.FRIEND, true);
        } else {
            FriendsDBUtil.getInstance().markAllStale();
            if (!TimestampLogic.teamChanged) {
                pendingTeamLoad = true;
            }
        }
	}

	/**
	 * Clears the page counters and the outstanding page requests; pageIndex and the other two
	 * pending sets are left as they are.
	 */
	public void reset() {
		expectedCount = 0;
		receivedCount = 0;
		friendListCount = 0;
		pendingRequests.clear();
	}
}
