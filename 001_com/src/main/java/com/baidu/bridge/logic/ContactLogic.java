/*
 * Keeps the local friend table in step with the server. Each page of a "get_friend" response is
 * sent on as a ContactQueryCommand, and the page is cached under the seq that the send returns.
 * When the matching "query"/"contact" response arrives, its details are merged with the cached
 * page and written to the database. Once the number of merged entries equals the expected total,
 * old friends are removed, the counters are reset and the friend timestamp is saved. Query
 * responses whose seq is in friendHashSet or findFriendhashSet are sent instead to system-message
 * updates or to search-result notifications.
 */
package com.baidu.bridge.logic;

import android.content.ContentValues;

import com.baidu.bridge.database.FriendsDBUtil;
import com.baidu.bridge.database.SysMessageDBUtil;
import com.baidu.bridge.database.TeamDBUtil;
import com.baidu.bridge.entity.Contact;
import com.baidu.bridge.entity.Friends;
import com.baidu.bridge.ipc.UIEvent;
import com.baidu.bridge.msg.command.ContactQueryCommand;
import com.baidu.bridge.msg.response.BaseResponse;
import com.baidu.bridge.msg.response.ContactQueryResponse;
import com.baidu.bridge.msg.response.FriendGetFriendResponse;
import com.baidu.bridge.net.NetManager;
import com.baidu.bridge.net.ReceivedMessageAble;
import com.baidu.bridge.utils.LogUtil;
import com.baidu.bridge.utils.PreferenceUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * 通讯录业务逻辑类
 */
public class ContactLogic implements ReceivedMessageAble {

    private static final String TAG = "ContactLogic";

    private static volatile ContactLogic instance;

    /**
     * Read only by isBlocked; while it holds Collections.emptyList(), every lookup returns false.
     */
    private static List<Long> blockContactList = Collections.emptyList();

    /**
     * 当前获取第几页
     */
    public static int page = 0;

    /**
     * 当前获取到的好友信息总数量
     */
    private int maxFriendCount = 0;

    /**
     * 已经获取到的好友数量
     */
    private int friendCount = 0;

    /**
     * 已获取好友信息数量
     */
    private int infoCount = 0;

    /**
     * 缓存需要存库的数据
     * seq:List<Friends>
     */
    public Map<Long, List<Friends>> cacheFriends = new HashMap<Long, List<Friends>>();

    private NetManager net = NetManager.getInstance();
    
    /**
     * Seqs of pending contact queries whose results rename system-message rows; onReceivedMessage
     * removes a seq when its response arrives, so each seq is handled once.
     */
    public HashSet<Long> friendHashSet = new HashSet<Long>();
    
    /**
     * Seqs of pending contact queries whose results are posted as search results; removed on
     * arrival like friendHashSet.
     */
    public HashSet<Long> findFriendhashSet = new HashSet<Long>();
    
    private boolean getTeamAndFriend = false;
    
    private ContactLogic () {
    }

    /**
     * Double-checked locking on the volatile field, so only one instance is created even when
     * threads race on first use.
     */
    public static ContactLogic getInstance() {
        if (instance == null) {
            synchronized (ContactLogic.class) {
                if (instance == null) {
                    instance = new ContactLogic();
                }
            }
        }
        return instance;
    }

    @Override
    public void onReceivedMessage(BaseResponse data) {

        // Friend pages arrive as HAS_MORE until a final SUCCESS. Both cases cache the page and
        // query its details; page counts pages received and goes back to 0 at the end.
        if ("get_friend".equals(data.command)) {
            FriendGetFriendResponse getFriend = (FriendGetFriendResponse)data;
            switch (getFriend.code) {
                case SUCCESS:
                    page = 0;
                    cacheFriends(getFriend.friendList);
                    // Set only on the last page, once friendCount includes every page, so the
                    // completion check in getContactSuccess cannot succeed before the full total
                    // is known.
                    maxFriendCount = friendCount;
                    TimestampLogic.getInstance().onTypeSynced(SyncType.FRIEND, false);
                    break;
                case HAS_MORE:
                    page ++;
                    cacheFriends(getFriend.friendList);
                    break;
            }
        }
        
        // The seq is checked against all three stores, so one response is handled by every store
        // that holds its seq.
        if ("query".equals(data.command) && "contact".equals(data.superCommand)) {
            ContactQueryResponse getContact = (ContactQueryResponse)data;
            // Only containsKey here; getContactSuccess removes the entry. A non-SUCCESS code
            // leaves the page cached and the counters unchanged, so completion cannot be reached.
            if(cacheFriends.containsKey(data.seq)) {
                switch (getContact.code) {
                    case SUCCESS:
                        getContactSuccess(getContact);
                        break;
                    default:
                        break;
                }
            }
            if(friendHashSet.remove(data.seq)) {
                switch (getContact.code) {
                    case SUCCESS:
                        queryFriendSuccess(getContact);
                        break;
                    default:
                        break;
                }
            }
            if(findFriendhashSet.remove(data.seq)) {
                switch (getContact.code) {
                    case SUCCESS:
                        searchFriendSuccess(getContact);
                        break;
                    default:
                        break;
                }
            }
        }
    }
    
    /**
     * Adds the page size to friendCount before sending. The seq returned by sendMessage is the key
     * that the later query response is matched by.
     */
    private void cacheFriends(List<Friends> friendList) {
        friendCount += friendList.size();
        long seq = net.sendMessage(new ContactQueryCommand(friendList));
        cacheFriends.put(seq, friendList);
    }

    public void getTeams() {
        if(!TimestampLogic.teamChanged) {
            TimestampLogic.getInstance().onTypeSynced(SyncType.TEAM, true);
        }
    }

    /**
     * If friends are unchanged, only reports the sync as done. Otherwise every stored friend is
     * marked stale before the refreshed data comes in.
     */
    public void getFriends() {
        if(!TimestampLogic.friendChanged) {
            TimestampLogic.getInstance().onTypeSynced(SyncType.FRIEND, true);
        }
        else {
            FriendsDBUtil.getDB().markAllStale();
            if(!TimestampLogic.teamChanged) {
                getTeamAndFriend = true;
            }
        }
    }
    
    /**
     * For each returned contact, writes its show name and account into the system-message rows
     * whose opposite_uid is that contact's imId, then fires the notification and closes the
     * database once per contact.
     */
    private void queryFriendSuccess(ContactQueryResponse getContact) {
        List<Friends> friendsList = getContact.contactList;
        for (Friends friends : friendsList) {
            String baiduUid = friends.baiduId;
            SysMessageDBUtil sysMessageDBUtil = SysMessageDBUtil.getDB();
            ContentValues value = new ContentValues();
            value.put("opposite_displayname", friends.getShowName());
            value.put("opposite_account", baiduUid);
            sysMessageDBUtil.update(value, "opposite_uid", friends.imId);
            UIEvent.getInstance().notifications(87);
            sysMessageDBUtil.closeDB();
        }
    }
    
    /**
     * Posts each returned contact on its own as the object argument of a notification.
     */
    private void searchFriendSuccess(ContactQueryResponse getContact) {
        List<Friends> friendsList = getContact.contactList;
        for (Contact friends : friendsList) {
            UIEvent.getInstance().notifications(89, 0, 0, friends, null);
        }
    }
    
    /**
     * remove() both fetches and drops the cached page, so a second response with the same seq
     * finds null and is ignored.
     */
    private void getContactSuccess(ContactQueryResponse getContact) {
        List<Friends> tempFriendsList = cacheFriends.remove(getContact.seq);
        if(tempFriendsList != null) {
            List<Friends> infoList = getContact.contactList;
            infoCount += infoList.size();
            for (Friends friends : tempFriendsList) {
                for (Friends friendInfo : infoList) {
                    // Nested match on imId. Each cached friend copies its team, validation and
                    // remark onto the first info entry with the same id; info entries with no
                    // match keep their own values.
                    if(friendInfo.imId == friends.imId) {
                        friendInfo.teamId = friends.teamId;
                        friendInfo.validated = friends.validated;
                        // An unvalidated friend (validated == 0) has its status forced to 6,
                        // whatever the server reported.
                        if(friendInfo.validated == 0) {
                            friendInfo.status = 6;
                        }
                        friendInfo.monickerName = friends.monickerName;
                        // Recomputed only after monickerName and the other fields are copied, so
                        // the stored display name reflects the merged entry.
                        friendInfo.displayName = friendInfo.getShowName();
                        break;
                    }
                }
            }

            LogUtil.i("WWW","成功获取{获取的infor count ："+infoCount+",好友列表" + friendCount + "}["+infoList.size()+"]联系人的信息。入库");
            FriendsDBUtil.getDB().replace(infoList);
            UIEvent.getInstance().notifications(26);

            // Exact equality is required. For example, 65 friends in pages of 30, 30 and 5
            // complete only when the third response brings infoCount to 65.
            if(infoCount == maxFriendCount) {
                FriendsDBUtil.getDB().removeAllOldFriends();
                reset();
                UIEvent.getInstance().notifications(2305);
                PreferenceUtil.saveTimestamp("timestamp_friend", TimestampLogic.currentUpdateTime.getFriendTime);
            }
        }
    }
    
    /**
     * Clears every sync counter and drops cached pages, so late responses for dropped seqs are
     * ignored by getContactSuccess.
     */
    public void reset() {
        maxFriendCount = 0;
        infoCount = 0;
        friendCount = 0;
        cacheFriends.clear();
    }
    
    /**
     * Re-queries details for all stored friends in slices of 30. For example, 65 friends give
     * times = 2, and last = 5 raises it to 3, giving slices [0,30), [30,60) and [60,65). With 60
     * friends, last = 0, so there are two full slices. maxFriendCount is set first so the
     * completion check can fire.
     */
    public void onlyGetContactInfo() {
        List<Friends> friendList = FriendsDBUtil.getDB().findAllList(null);
        int friendsSize = friendList.size();
        int times = friendsSize / 30;
        int last = friendsSize % 30;
        if(last != 0) {
            times ++;
        }
        maxFriendCount = friendsSize;
        int end;
        for (int i = 1; i <= times; i++) {
            if(i == times && last != 0) {
                end = friendsSize;
            }
            else {
                end = i * 30;
            }
            cacheFriends(friendList.subList((i-1) * 30, end));
            try {
                // Pauses 300 ms between sends, which blocks the calling thread for (times − 1)...
                // up to times × 300 ms in total; an interrupt is only logged and the loop goes on.
                Thread.sleep(300);
            } catch (InterruptedException e) {
                LogUtil.e(TAG, "", e);
            }
        }
    }
    
    public static boolean isBlocked(long imId) {
        return blockContactList.contains(imId);
    }

    public int countOnline(int teamId) {
        return TeamDBUtil.getDB().countTeamOnlineNumber(teamId);
    }

    public int countTotal(int teamId) {
        return TeamDBUtil.getDB().countTeamTotalNumber(teamId);
    }

}
