/*
 * Sends user-setting and contact-query requests over the network and handles the replies to
 * friend-setting and contact-query messages. updateFriendInfo keeps the friend's new nickname and
 * id in static fields. When a "set"/"friend" reply arrives with SUCCESS, onReceivedMessage writes
 * that stored nickname into the friend's database record and sends UI notifications 34 and 4100;
 * any other code sends 35. getFriendInfoFromNet records each query's sequence number in tempSeq,
 * and a "query"/"contact" reply is matched only when its seq is still in that set.
 */
package com.baidu.bridge.logic;

import com.baidu.bridge.BridgeApplication;
import com.baidu.bridge.R;
import com.baidu.bridge.database.FriendsDBUtil;
import com.baidu.bridge.entity.Contact;
import com.baidu.bridge.entity.Friends;
import com.baidu.bridge.entity.User;
import com.baidu.bridge.ipc.UIEvent;
import com.baidu.bridge.msg.command.BaseCommand;
import com.baidu.bridge.msg.command.ContactQueryCommand;
import com.baidu.bridge.msg.command.UserSetCommand;
import com.baidu.bridge.msg.response.BaseResponse;
import com.baidu.bridge.msg.response.FriendInfoUpdateResponse;
import com.baidu.bridge.net.NetManager;
import com.baidu.bridge.net.ReceivedMessageAble;
import com.baidu.bridge.utils.LogUtil;
import com.baidu.bridge.utils.NetworkUtil;

import java.util.HashSet;

public class PersonalInfoLogic implements ReceivedMessageAble {

	private static final String TAG = PersonalInfoLogic.class.getSimpleName();
	/**
	 * Declared volatile so that the double-checked locking in getInstance never hands out a partly
	 * built instance.
	 */
	private volatile static PersonalInfoLogic instance;

	public static PersonalInfoLogic getInstance() {
		// The outer check skips the lock once the instance exists, and the inner check stops two
		// threads that both passed the outer check from each creating one.
		if (instance == null) {
			synchronized (PersonalInfoLogic.class) {
				if (instance == null) {
					instance = new PersonalInfoLogic();
				}
			}
		}
		return instance;
	}

	private NetManager netLogic = NetManager.getInstance();
	/**
	 * A reply is matched at most once, because remove returns false for a seq that was already
	 * removed or never sent.
	 */
	private HashSet<Long> tempSeq = new HashSet<Long>();
	/**
	 * This field and friendId are shared between updateFriendInfo and onReceivedMessage and hold
	 * only one pending change, so a second update before the reply overwrites the first.
	 */
	private static String monickerNameString;
	private static long friendId;

	@Override
	public void onReceivedMessage(BaseResponse data) {
		if ("set".equals(data.command)
				&& "friend".equals(data.superCommand)) {
			FriendInfoUpdateResponse updateFriend = (FriendInfoUpdateResponse) data;
			switch (updateFriend.code) {
			case SUCCESS: {
				// The id and nickname come from the last updateFriendInfo call, not from the reply
				// itself.
				Friends friends = FriendsDBUtil.getDB().get(friendId);
				friends.monickerName = monickerNameString;

				FriendsDBUtil.getDB().replace(friends);

				UIEvent.getInstance().notifications(
						34);
				//刷新好友设置界面
				UIEvent.getInstance().notifications(
						4100);

				break;
			}

			default:
				UIEvent.getInstance()
						.notifications(35);
				break;
			}
		}

		if ("query".equals(data.command)
				&& "contact".equals(data.superCommand)) {
			// remove both tests whether the seq is pending and clears it in one step.
			if (tempSeq.remove(data.seq)) {
				switch (data.code) {
				case SUCCESS: {
					break;
				}
				default:
					break;
				}
			}
		}

	}

	/**
	 * 更新用户信息
	 */
	public boolean updateUserInfo(int imid, User user) {
		boolean ret = false;
		// Returns false only when offline; when connected it returns true even if imid is 0 and
		// nothing is sent.
		if (!NetworkUtil.isConnected()) {
			UIEvent.getInstance()
					.notifications(
							65,
							BridgeApplication.context.getResources().getString(
									R.string.chat_net_null));
			LogUtil.d(TAG,
					"updateUserInfo 无网络");
		} else {
			LogUtil.d(TAG, "updateUserInfo 当前登录用户【"
					+ imid + "】");
			ret = true;
			if (imid != 0) {
				// The sequence number from sendMessage goes into LoginLogic's pendingSetRequests,
				// not tempSeq.
				LoginLogic.getInstance().pendingSetRequests
						.add(netLogic.sendMessage(new UserSetCommand(imid, user)));
			}

		}
		return ret;
	}
	
	/**
	 * 更新朋友信息
	 */
	public void updateFriendInfo(int imid, Friends friends) {
		if (!NetworkUtil.isConnected()) {
			UIEvent.getInstance().notifications(38,
					"没有网络");
		} else {
			LogUtil.d(TAG, "updateFriendInfo 当前登录用户【"
					+ imid + "】");
			// An imid of 0 leaves the stored nickname and id unchanged.
			if (imid != 0) {

				monickerNameString = friends.monickerName;
				friendId = friends.imId;
			}
		}
	}

	/**
	 * 根据IMID查询好友的基本信息
	 */
	public Contact getFriendsInfoFromDB(long imid) {
		Contact friend = FriendLogic.getInstance().getFriend(imid);
		return friend;
	}

	/**
	 * 根据IMID查询好友的基本信息从网络
	 *
	 * @param imid
	 */
	public void getFriendInfoFromNet(int imid) {
		BaseCommand command = new ContactQueryCommand(imid);
		tempSeq.add(NetManager.getInstance().sendMessage(command));
	}

	public static boolean isStranger(int uid) {
		Friends f = FriendsDBUtil.getDB().get(uid);
		// True when no local Friends record exists for uid.
		return f==null;
	}

}
