/*
 * Keeps a local friend lookup that falls back to a server contact query for ids missing from the
 * friends table, and applies the answers to the message table. On a miss, searchStrangeFriend
 * sends a query and records the id in sendedCQ and the returned sequence number in queryList.
 * onReceivedMessage matches responses against queryList and clears both records once applied.
 * Static helpers pick display names and status icons.
 */
package com.baidu.bridge.logic;

import android.database.Cursor;

import com.baidu.bridge.R;
import com.baidu.bridge.database.DataBaseUtil;
import com.baidu.bridge.database.FriendsDBUtil;
import com.baidu.bridge.database.MessageDBUtil;
import com.baidu.bridge.entity.Friends;
import com.baidu.bridge.ipc.UIEvent;
import com.baidu.bridge.msg.command.BaseCommand;
import com.baidu.bridge.msg.command.ContactQueryCommand;
import com.baidu.bridge.msg.response.BaseResponse;
import com.baidu.bridge.msg.response.ContactQueryResponse;
import com.baidu.bridge.net.NetManager;
import com.baidu.bridge.net.ReceivedMessageAble;
import com.baidu.rigel.util.JudgmentUtil;
import com.baidu.bridge.utils.AsyncExecutor;
import com.baidu.rigel.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 名称	: FriendLogic.java <br>
 * 描述	: contact query信息逻辑
 */
public class FriendLogic implements ReceivedMessageAble {

	private final static String TAG = "FriendLogic";

	private volatile static FriendLogic instance = null;
	
	/**
	 * Sequence numbers returned by sendMessage for contact queries still awaiting a response;
	 * onReceivedMessage only handles responses whose seq is in here.
	 */
	public List<Long> queryList = new ArrayList<Long>();
	
	/**
	 * Ids that already have a contact query in flight; they stop searchStrangeFriend from sending
	 * a second query for the same id until a response naming that id removes it.
	 */
	public List<Long> sendedCQ = new ArrayList<Long>();

	private FriendLogic() {
	
	}

	public static FriendLogic getInstance() {
		if (instance == null) {
			synchronized (FriendLogic.class) {
				if (instance == null) {
					instance = new FriendLogic();
				}
			}
		}
		return instance;
	}
	
	/**
	 * 
	 * 名称	: getFriend <br>
	 * 描述	: 得到好友信息，若没有该好友<br>
	 *			则拉取好友<br>
	 * @param longId 传入id
	 * @return null 没有数据，不为null 则为好友对象
	 */
	public Friends getFriend(long longId) {
		// A miss does not wait for the network: the caller gets null now, and the query result
		// later lands in the message table and a UI notification.
		Friends friend = FriendsDBUtil.getDB().get(longId);
		if (friend == null) {
			searchStrangeFriend(longId);
			friend = null;
		}
		return friend;
	}

	public void searchStrangeFriend(long longId) {
		if (sendedCQ != null && !sendedCQ.contains(longId)) {
			List<Friends> fl = new ArrayList<Friends>();
			Friends tempFriend = new Friends();
			tempFriend.imId = longId;
			fl.add(tempFriend);
			BaseCommand command = new ContactQueryCommand(fl);
			// Both records are needed: queryList lets the response be recognised by seq, while
			// sendedCQ blocks duplicate queries by id.
			queryList.add(NetManager.getInstance().sendMessage(command));
			sendedCQ.add(longId);
		}
	}



	/**
	 * Name priority is monickername, then nickname, then baiduid, with null and empty both
	 * counting as missing; the chosen value goes through StringUtil.changeMessage. For example, an
	 * empty monickername and nickname "Tom" give changeMessage("Tom").
	 */
	public static String getName(Cursor cursor) {
	    String monickname = cursor.getString(cursor.getColumnIndex("monickername"));
		String nickname = cursor.getString(cursor.getColumnIndex("nickname"));
		String name = cursor.getString(cursor.getColumnIndex("baiduid"));
		if (monickname != null && !"".equals(monickname)) {
			return StringUtil.changeMessage(monickname);
		} else if (nickname != null && !"".equals(nickname)) {
			return StringUtil.changeMessage(nickname);
		}
		return StringUtil.changeMessage(name);
	}
	
	/**
	 * Uses the same priority as getName but returns the raw column value without
	 * StringUtil.changeMessage.
	 */
	public static String getFriendName(Cursor cursor) {
	    String monickname = cursor.getString(cursor.getColumnIndex("monickername"));
	    String nickname = cursor.getString(cursor.getColumnIndex("nickname"));
		String name = cursor.getString(cursor.getColumnIndex("baiduid"));
		if (monickname == null || "".equals(monickname)) {
			monickname = (nickname == null || "".equals(nickname)) ? name : nickname;
		}
		return monickname;
	}

	/**
	 * 
	 * 名称	: getStatusResource <br>
	 * 描述	: 根据好友状态，返回状态icon资源id<br>
	 * @param cursor
	 * @return int id
	 */
	public static int getStatusResource(Cursor cursor) {
	    int status = DataBaseUtil.getIntValue(cursor, "status");
	    return getStatusResource(status);
	}
	
	/**
	 * 
     * 名称	: getStatusResource <br>
     * 描述	: 根据好友状态，返回状态icon资源id<br>
	 * @param status 状态
	 * @return icon id
	 */
	public static int getStatusResource(int status) {
	    // Status codes 1 to 6 map to icons; any other value leaves 0, so callers get 0 rather than
	    // a drawable id.
	    int res = 0;
        switch (status) {
            case 1:
                res = R.drawable.online;
                break;
            case 2:
                res = R.drawable.busy;
                break;
            case 3:
                res = R.drawable.leave;
                break;
            case 4:
                res = R.drawable.stealth;
                break;
            case 5:
                res = R.drawable.offline;
                break;
            case 6:
                res = R.drawable.nonvalidated;
                break;
            default:
                break;
        }
        return res;
	}
	
	@Override
	public void onReceivedMessage(final BaseResponse data) {
		if(queryList != null && queryList.contains(data.seq)){
			// The database writes and notifications run on AsyncExecutor, off the thread that
			// delivered the response.
			Runnable updateFriend = new Runnable(){
				@Override
				public void run() {
					ContactQueryResponse cqr= (ContactQueryResponse)data;
					List<Friends> templist = cqr.contactList;
					if(templist!=null && !templist.isEmpty()){
						for(Friends tempFriends:templist){
							long id = tempFriends.imId;
							String name  = tempFriends.getShowName();
							String headstr  = tempFriends.headMd5;
							headstr = JudgmentUtil.isNull(headstr) ? "" : headstr;
							int status = tempFriends.status;
							MessageDBUtil.getDB().updateOppositeInfo(id, name, headstr, status);
							UIEvent.getInstance().notifications(36886, 0, 0, id, null);
							if(sendedCQ!=null){
								if(sendedCQ.contains(id)){
									// indexOf boxes id to a Long so the first matching entry is
									// removed by position; that id can then be queried again on a
									// later miss.
									sendedCQ.remove(sendedCQ.indexOf(id));
								}
							}
						}
					}
					// The seq is removed after every contact is processed, and also when the
					// contact list is null or empty.
					queryList.remove(data.seq);
				}
			};
			AsyncExecutor.execute(updateFriend);
		}
	}

	
	
}
