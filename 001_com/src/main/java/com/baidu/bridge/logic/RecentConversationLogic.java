package com.baidu.bridge.logic;

import android.annotation.SuppressLint;
import android.content.ContentValues;

import com.baidu.bridge.activities.Chat;
import com.baidu.bridge.client.engine.EventBus;
import com.baidu.bridge.common.AccountUtil;
import com.baidu.bridge.utils.IMIDUtil;
import com.baidu.bridge.database.ConversationDBUtil;
import com.baidu.bridge.database.FriendsDBUtil;
import com.baidu.bridge.database.MessageDBUtil;
import com.baidu.bridge.database.SysMessageDBUtil;
import com.baidu.bridge.database.VisitorDBUtil;
import com.baidu.bridge.entity.ChatInformation;
import com.baidu.bridge.entity.Contact;
import com.baidu.bridge.entity.Conversation;
import com.baidu.bridge.entity.Friends;
import com.baidu.bridge.entity.Message;
import com.baidu.bridge.entity.MessageChat;
import com.baidu.bridge.entity.SysMessage;
import com.baidu.bridge.ipc.UIEvent;
import com.baidu.bridge.msg.command.BaseCommand;
import com.baidu.bridge.msg.command.ContactQueryCommand;
import com.baidu.bridge.msg.response.BaseResponse;
import com.baidu.bridge.net.NetManager;
import com.baidu.bridge.net.ReceivedMessageAble;
import com.baidu.bridge.utils.DateUtil;
import com.baidu.rigel.util.JudgmentUtil;
import com.baidu.bridge.utils.LogUtil;
import com.baidu.bridge.utils.ThreadPoolManager;

import java.util.ArrayList;
import java.util.List;

public class RecentConversationLogic implements ReceivedMessageAble {
	
	private static final String TAG = "ConversationLogic";

	private List<Message> messageList = null;
	
	private List<Message> groupMessageList = null;
	
	public List<Conversation> conversationList = null;

	private static volatile RecentConversationLogic modelModel = null;

	Conversation conversation = null;

	private static final String SQL_ONE = "1";

	private static final String SQL_ZERO = "0";

	private static final String SQL_EQAUL = " =? ";

	private static final String SQL_AND = " =? and ";

	private static final String SQL_NOT_AND = " !=?";

	private RecentConversationLogic() {
	}
	
	/**
	 * 是否有消息
	 */
	public boolean isHaveMessage () {
		int count = 0;
		
		count = messageList == null ? 0 : messageList.size();
		
		count += groupMessageList == null ? 0 : groupMessageList.size();
		
		return count > 0 ? true: false;
	}
	
	public static RecentConversationLogic getInstance() {
		if (modelModel == null) {
			synchronized (RecentConversationLogic.class) {
				if (modelModel == null) {
					modelModel = new RecentConversationLogic();
				}
			}
		}
		return modelModel;
	}

	@Override
	public void onReceivedMessage(BaseResponse data) {
	}
	
	@Deprecated
	private synchronized void processingMessageData(final List<Message> messageList) {
		MessageDBUtil messageDBUtil = MessageDBUtil.getDB();
		FriendsDBUtil friendsDBUtil = FriendsDBUtil.getDB();
		ConversationDBUtil conversationDBUtil = ConversationDBUtil.getDB();
		SysMessageDBUtil sysMessageDBUtil = SysMessageDBUtil.getDB();
		for (Message message : messageList) {
			if (message.getSysMsgType() == 1) { // 好友通知消息
				progressSysMsg(friendsDBUtil, conversationDBUtil, sysMessageDBUtil, message);
			} else { // 接收的聊天消息
				MessageChat messageChat = (MessageChat) message;
				//修复最近说过话的，显示自己
				if(messageChat.getOppositeUid() != AccountUtil.getInstance().getNowIMID64()) {
					if (messageChat.getMsgType() != 2) {
						Friends friend = FriendLogic.getInstance().getFriend(messageChat.getOppositeUid());
						if(friend != null) {
							messageChat.setHeadURL(friend.headMd5);
							messageChat.setDisplayName(friend.getShowName());
						}
						
						long msgDbID = messageDBUtil.insert(messageChat);
						//如果当前在聊天界面，并且当前聊天用户就是这个消息，通知聊天消息更新，否则通知最近会话更新
						if(Chat.chatImid != 0L && Chat.chatImid == messageChat.getOppositeUid()) {
							UIEvent.getInstance().notifications(48, "" + msgDbID);
						} else {
							UIEvent.getInstance().notifications(55, "" + msgDbID);
						}
					} //else无群聊
					Conversation conversation = processMesaage(conversationDBUtil, messageChat);
					findContact(conversationDBUtil, friendsDBUtil, conversation);
				}
			}
		}
		messageList.clear();
		closeDB(messageDBUtil, friendsDBUtil, conversationDBUtil);
	}

	/**
	 * 好友通知消息
	 * 
	 * @param friendsDBUtil
	 * @param conversationDBUtil
	 * @param sysMessageDBUtil
	 * @param message
	 */
	private void progressSysMsg(FriendsDBUtil friendsDBUtil,
			ConversationDBUtil conversationDBUtil,
			SysMessageDBUtil sysMessageDBUtil, Message message) {
		// 通知消息插入
		SysMessage sysMessage = (SysMessage) message;
		long oppsiteUid = sysMessage.getOppositeUid();
		switch (sysMessage.getType()) {
		case 0: // 陌生人加好友
		case 1: // 被加好友确认
			sysMessage = NotificationLogic.getInstance().findFriend(sysMessage);
			break;
		case 2: // 对方同意加我为好友
			// 查询好友列表是否有该好友，有正常处理 没有的话 需要调用好友查询接口
			Friends friends = friendsDBUtil.findBySelection(
					"_id =?  and validated =?  ", new String[] {
							oppsiteUid + "", "1" });
			if (friends == null) {
				getFriendInfo(oppsiteUid);
				SysMessage msg = sysMessageDBUtil
						.findFristSysMsgByOppsiteUId(oppsiteUid);
				if (msg != null && msg.getAgree() == 1) {
					msg.setType(3);
					sysMessageDBUtil.update(msg, "_id = ? ",
							new String[] { msg.getId() + "" });
					sysMessage.setType(4);
					sysMessage.setAgree(4);
				}
			} else {
				sysMessage.setOppositeAcount(friends.baiduId);
				sysMessage.setOppositeDisplayname(friends.getShowName());
				sysMessage.setIsGray(1);
				sysMessage.setType(5);
				sysMessage.setAgree(5);
			}
			break;
		default:
			break;
		}
		sysMessageDBUtil.insert(sysMessage);
		if (sysMessage.getType() != 4) {
			Conversation conversation = processSysMesaage(conversationDBUtil,
					sysMessage);
			findContact(conversationDBUtil, friendsDBUtil, conversation);
		}
	}

	
	@Deprecated
	public void findStrangeFriend(int imId) {
		List<Friends> tempList = new ArrayList<Friends>();
		Friends friends = new Friends();
		friends.imId = imId;
		tempList.add(friends);
		BaseCommand command = new ContactQueryCommand(tempList);
		ContactLogic.getInstance().friendHashSet.add(NetManager.getInstance().sendMessage(command));
		tempList.clear();
	}

	/**
	 * 查找陌生人
	 * 
	 * @param sysMessage
	 */
	public void findStrangeFriend(SysMessage sysMessage) {
		long oppsiteUid = sysMessage.getOppositeUid();
		MessageDBUtil messageDBUtil = MessageDBUtil.getDB();
		FriendsDBUtil friendsDBUtil = FriendsDBUtil.getDB();
		ConversationDBUtil conversationDBUtil = ConversationDBUtil.getDB();
		SysMessageDBUtil sysMessageDBUtil = SysMessageDBUtil.getDB();
		// 好友通知消息
		if (sysMessage.getType() == 2) { // 对方同意加我为好友
			// 查询好友列表是否有该好友，有正常处理 没有的话 需要调用好友查询接口
			Friends friends = friendsDBUtil.findBySelection("_id =? and validated =? ", new String[] { oppsiteUid + "", "1" });
			if (friends == null) {
				getFriendInfo(oppsiteUid);
				SysMessage msg = sysMessageDBUtil.findFristSysMsgByOppsiteUId(oppsiteUid);
				if (msg != null && msg.getAgree() == 1) {
					msg.setType(3);
					sysMessageDBUtil.update(msg, "_id = ?  ", new String[] { msg.getId() + "" });
					sysMessage.setType(4);
					sysMessage.setAgree(4);
				}
			} else {
				sysMessage.setOppositeAcount(friends.baiduId);
				sysMessage.setOppositeDisplayname(friends.getShowName());
				sysMessage.setIsGray(1);
				sysMessage
						.setType(5);
				sysMessage
						.setAgree(5);
			}
		}
		sysMessageDBUtil.insert(sysMessage);
		if (sysMessage.getType() != 4) {
			Conversation conversation = processSysMesaage(conversationDBUtil,
					sysMessage);
			findFriendOnline(conversationDBUtil, friendsDBUtil, conversation);
		}
		closeDB(messageDBUtil, friendsDBUtil, conversationDBUtil);
	}

	private void findFriendOnline(ConversationDBUtil conversationDBUtil,
			FriendsDBUtil friendsDBUtil, Conversation conversation) {
		if (conversation.getMsgType() == 1) {// 系统消息
			updateSysMsgOnline(conversationDBUtil, conversation);
		} else {// 联系人消息
			long uid = conversation.getOppositeUid();
			Friends friends = friendsDBUtil.get(uid);
			if (friends != null) {
				conversation.setHeadMd5(friends.headMd5);
				conversation.setOppositeDisplayName(friends.getShowName());
				int status = friends.status;
				conversation.setStatus(status);
			} else {
				conversation.setOppositeDisplayName(uid + "");
				conversation.setStatus(5);
			}
			updateMsg(conversationDBUtil, conversation);
		}
		deleteConversationLastMsg(conversationDBUtil);
	}

	private void closeDB(MessageDBUtil messageDBUtil,
			FriendsDBUtil friendsDBUtil, ConversationDBUtil conversationDBUtil) {
		if (messageDBUtil != null) {
			LogUtil.d(TAG, "close db MessageDBUtil");
		}
		if (friendsDBUtil != null) {
			LogUtil.d(TAG, "close db FriendsDBUtil");
		}
		if (conversationDBUtil != null) {
			LogUtil.d(TAG, "close db ConversationDBUtil");
		}
		UIEvent.getInstance().notifications(53, 0, 0, null, null);
	}

	/**
	 * 处理消息数据
	 * 
	 * @param conversationDBUtil
	 * @param messageChat
	 * @return
	 */
	private Conversation processMesaage(ConversationDBUtil conversationDBUtil,
			MessageChat messageChat) {
		Conversation conversation = new Conversation();
		long uid = messageChat.getOppositeUid();
		boolean readOrNot = messageChat.isReadOrNot();
		conversation.setMsgBody(messageChat.getDisplayMsg());
		conversation.setOppositeUid(uid);
		conversation.setMsgCtime(messageChat.getMsgCtime());
		conversation.setMsgType(0);
		conversation.setType(messageChat.getMsgType());
		conversation.setStatus(1);
		if (messageChat.getMsgType() != 2) {
			conversation.setOppositeDisplayName(messageChat.getDisplayName());
			if (!readOrNot) {
				int unreadCount = conversationDBUtil.getUnreadCount(uid);
				unreadCount++;
				conversation.setUnreadCount(unreadCount);
			} else {
				int unreadCount = conversationDBUtil.getUnreadCount(uid);
				conversation.setUnreadCount(unreadCount);
			}
		}
		if (messageChat.getDisplayMsgType() == 8
				|| messageChat.getDisplayMsgType() == 9) {
			conversation.setMsgBody("[语音]");
		}
		conversation.sendStatus=0;
		conversation.chatId = messageChat.getMsgId();
		return conversation;
	}

	public Conversation processSysMesaage(
			ConversationDBUtil conversationDBUtil, SysMessage sysMessage) {
		Conversation conversation = new Conversation();
		long uid = sysMessage.getOppositeUid();
		int type = sysMessage.getType();

		switch (type) {
		case 0:
			conversation.setMsgBody("@TODO add");
			break;
		}
		int unreadCount = conversationDBUtil.getSysUnreadCount(sysMessage.getSysMsgType());
		LogUtil.i("unreadCount:", "" + unreadCount);
		unreadCount++;
		LogUtil.i("unreadCount:", "" + unreadCount);
		
		conversation.setUnreadCount(unreadCount);
		conversation.setOppositeUid(uid);
		conversation.setMsgCtime(sysMessage.getMsgTime());
		conversation.setMsgType(sysMessage.getSysMsgType());
		conversation.setGid(sysMessage.getGid());
		conversation.setChatId(sysMessage.getId());
		return conversation;
	}
	
	private Conversation processDoubleMesaage(MessageChat message) {
		Conversation conversation = new Conversation();
		
		long uid = message.getOppositeUid();
		
		conversation.setUnreadCount(0);
		conversation.setMsgBody(message.getDisplayMsg());
		conversation.setOppositeUid(uid);
		conversation.setMsgCtime(message.getMsgCtime());
		conversation.setMsgType(message.getSysMsgType());
		conversation.setType(message.getMsgType());
		conversation.setOppositeDisplayName(message.getDisplayName());
		conversation.setChatId(message.getMsgId());
		conversation.setSendStatus(0);
		
		if(message.getDisplayMsgType() == 8 || message.getDisplayMsgType() == 9) {
			if(message.isReadOrNot()) {
				conversation.setMsgBody("[语音]A");
			} else {
				conversation.setMsgBody("[语音]");
			}
		}
		
		return conversation;
	}
	
	private Conversation processSendDoubleMesaage(MessageChat message) {
		Conversation conversation = new Conversation();
		
		long uid = message.getOppositeUid();
		
		Contact contact = null;
		if(!IMIDUtil.isVisitorIMID64(uid)) {
			contact = FriendLogic.getInstance().getFriend(uid);
		} else {
			contact = VisitorLogic.getInstance().getVisitor(uid);
		}
		if(contact != null) {
			conversation.setOppositeDisplayName(contact.getShowName());
			conversation.setStatus(contact.status);
		}
		
		conversation.setUnreadCount(0);
		conversation.setMsgBody(message.getDisplayMsg());
		conversation.setOppositeUid(uid);
		conversation.setMsgCtime(message.getMsgCtime());
		conversation.setMsgType(message.getSysMsgType());
		conversation.setType(message.getMsgType());
		conversation.setChatId(message.getMsgId());
		conversation.sendStatus = 1;
		
		if(message.getDisplayMsgType() == 8 || message.getDisplayMsgType() == 9) {
			
			conversation.setMsgBody("[语音]A");
		}
		
		return conversation;
	}
	
	
	public void updateConversationFriendInfo(){
		ThreadPoolManager.getInstance().addTask(new Runnable() {
			@Override
			public void run() {
				ConversationDBUtil conversationDBUtil = ConversationDBUtil
						.getDB();
				FriendsDBUtil friendsDBUtil = FriendsDBUtil.getDB();
				List<Conversation> conversations = conversationDBUtil.findAllList("msg_ctime  desc");
				for (Conversation conversation : conversations) {	
					findContact(conversationDBUtil, friendsDBUtil, conversation);
				}
				closeDB(null, friendsDBUtil, conversationDBUtil);
			}
		});
	}
	
	public void updateConversationContactInfo(final int uid, final String ids){
		ThreadPoolManager.getInstance().addTask(new Runnable() {
			@Override
			public void run() {
				FriendsDBUtil friendsDBUtil = FriendsDBUtil.getDB();
				ConversationDBUtil conversationDBUtil = ConversationDBUtil.getDB();
				if(uid == 0 && JudgmentUtil.isNull(ids)) {
					updateConversationFriendInfo();
				} else if(JudgmentUtil.isNotNull(ids)) {
					//[....]
					String idList = ids.replace("[", "").replace("]", "");
					List<Conversation> conversations = conversationDBUtil.getByOppositeUids(idList);
					if (conversations != null && !conversations.isEmpty()) {
						for (Conversation conversation : conversations) {
							findContact(conversationDBUtil, friendsDBUtil, conversation);
						}
						closeDB(null, friendsDBUtil, conversationDBUtil);
					}
				} else {
					Conversation conversation = conversationDBUtil.getConversationByUid(uid);
					if(conversation != null) {
						findContact(conversationDBUtil, friendsDBUtil, conversation);
					}
					closeDB(null, friendsDBUtil, conversationDBUtil);
				}
			}
		});
	}
	
	/**
	 * 根据数据库状态 把访客 状态改变为离线
	 */
	public void visitorAutomaticallyOffline() {
		ThreadPoolManager.getInstance().addTask(new Runnable() {
			@Override
			public void run() {
				List<Conversation> needToOfflineList = ConversationDBUtil.getDB().getPreviousDayPending();
				if(needToOfflineList != null) {
					for(Conversation needToOffline : needToOfflineList) {
						needToOffline.setStatus(5);
						ConversationDBUtil.getDB()
								.update(needToOffline, needToOffline.getId());
						VisitorDBUtil.getDB().updateStatus(needToOffline.getOppositeUid(), 5);
					}
					UIEvent.getInstance().notifications(53);
				}
			}
		});
	}

	public void findContact(ConversationDBUtil conversationDBUtil,
			FriendsDBUtil friendsDBUtil, Conversation conversation) {
		if (conversation.getMsgType() == 1) {// 系统消息
			updateSysMsg(conversationDBUtil, conversation);
		} else {
			if(conversation.getType() == 2) {
				updateMsg(conversationDBUtil, conversation);
				//群聊
			} else {
				long uid = conversation.getOppositeUid();
				Contact contact = null;
				if(!IMIDUtil.isVisitorIMID64(uid)) {
					 contact = FriendLogic.getInstance().getFriend(uid);
				} else {
					contact = VisitorLogic.getInstance().getVisitor(uid);
				}
				if (contact != null) {
					conversation.setOppositeDisplayName(contact
							.getShowName());
					int status = contact.status;
					conversation.setStatus(status);
				}
				updateMsg(conversationDBUtil, conversation);
			}
			
		}
		deleteConversationLastMsg(conversationDBUtil);
	}

	/**
	 * 保留会话最新的100条
	 * 
	 * @param conversationDBUtil
	 */
	private void deleteConversationLastMsg(ConversationDBUtil conversationDBUtil) {
		if (conversationDBUtil.getCount() > 100) {
			conversationDBUtil.deleteFirst();
		}
	}

	/**
	 * 点对点会话更新
	 * 
	 * @param conversationDBUtil
	 * @param conversation
	 */
	private void updateMsg(ConversationDBUtil conversationDBUtil,
			Conversation conversation) {
		if(conversation.getType() == 2) {
			Conversation con = conversationDBUtil.findBySelection("gid =? and msg_type =? and type =? ", new String[] {
					conversation.getGid() + "", "0", "2" });
			if (con == null) {
				conversationDBUtil.insert(conversation);
			} else {
				conversationDBUtil.update(conversation, "gid =? and msg_type =? and type  =?  ", new String[] {
						conversation.getGid() + "", "0", "2" });
			}
		} else {
			Conversation con = conversationDBUtil.getConversationByUid(conversation.getOppositeUid());
			if (con == null) {
				conversationDBUtil.insert(conversation);
			} else {
				conversationDBUtil.update(conversation, "opposite_uid =? and msg_type =? and type !=?", new String[] {
						conversation.getOppositeUid() + "", "0", "2" });
			}
		}
		
	}
	
	/**
	 * 更新会话状态
	 * @param id
	 * @param status
	 */
	public void updateConversitionStatus(long id, int status) {
		ConversationDBUtil conversationDBUtil = ConversationDBUtil.getDB();
		Conversation conversition = conversationDBUtil.getConversationByUid(id);
		if(conversition != null) {
			conversition.setStatus(status);
			conversationDBUtil.update(conversition, "opposite_uid =? and msg_type =? and type !=?",
					new String[] { conversition.getOppositeUid()+ "", 
					"0", "2" });
		}
	}

	/**
	 * 系统会话更新
	 * 
	 * @param conversationDBUtil
	 * @param conversation
	 */
	private void updateSysMsg(ConversationDBUtil conversationDBUtil,
			Conversation conversation) {
		Conversation con = conversationDBUtil
				.getByMsgType(conversation.getMsgType());
		if (con == null) {
			conversationDBUtil.insert(conversation);
		} else {
			conversationDBUtil.update(conversation, "msg_type =? ",
					new String[] { conversation.getMsgType() + "" });
		}
	}

	private void updateSysMsgOnline(ConversationDBUtil conversationDBUtil,
			Conversation conversation) {
		Conversation con = conversationDBUtil
				.getByMsgType(conversation.getMsgType());
		if (con == null) {
			conversationDBUtil.insert(conversation);
		} else {
			conversationDBUtil.update(conversation, "msg_type =? ",
					new String[] { conversation.getMsgType() + "" });
		}
		SoundManager.getInstance().playDefaultSound(0);
	}
	
	/**
	 * 处理发送的消息
	 * @param message
	 */
	public void processSendMessage(final MessageChat message) {
		ThreadPoolManager.getInstance().addTask(new Runnable() {
			
			@Override
			public void run() {
				ConversationDBUtil conversationDBUtil = ConversationDBUtil.getDB();
				FriendsDBUtil friendsDBUtil = FriendsDBUtil.getDB();
				Conversation conversation = processSendDoubleMesaage(message);
				if(message.isAutoSent) {
					Conversation con = conversationDBUtil.getConversationByUid(conversation.getOppositeUid());
					if(con != null) {
						conversation.setUnreadCount(con.getUnreadCount());
					}
				}
				updateMsg(conversationDBUtil, conversation);
				closeDB(null, friendsDBUtil, conversationDBUtil);
			}
		});
	}
	
	private void updateRecentConversation(ConversationDBUtil conversationDBUtil,
			Conversation conversation) {
		if (conversation.getMsgType() == 1) {
			Conversation con = conversationDBUtil
					.getByMsgType(conversation.getMsgType());
			if (con == null) {
				conversationDBUtil.insert(conversation);
			} else {
				conversationDBUtil.update(conversation, "msg_type =? ",
						new String[] { conversation.getMsgType() + "" });
			}
		} else {
			Conversation con = conversationDBUtil
					.getConversationByUid(conversation.getOppositeUid());
			if (con == null) {
				conversationDBUtil.insert(conversation);
			} else {
				conversationDBUtil.update(conversation, "opposite_uid =? and msg_type =? ", new String[] {
								conversation.getOppositeUid() + "",
								"0" });
			}
		}
	}
	
	/**
	 * 处理收到的消息
	 */
	public void processReceiveMessage (MessageChat message) {
		ConversationDBUtil conversationDBUtil = ConversationDBUtil.getDB();
		FriendsDBUtil fridnsDBUtil = FriendsDBUtil.getDB();
		Conversation conversation = processMesaage(conversationDBUtil, message);
		findContact(conversationDBUtil, fridnsDBUtil, conversation);
		closeDB(null, fridnsDBUtil, conversationDBUtil);
	}
	
	
	/**
	 * 如果是新的访客 把最近会话的访客列表刷新
	 * @param ids
	 */
	public void processNewVisitor(final String ids) {
		ThreadPoolManager.getInstance().addTask(new Runnable() {
			
			@Override
			public void run() {
				String idList = ids.replace("[", "").replace("]", "");
				ConversationDBUtil conversationDBUtil = ConversationDBUtil.getDB();
				FriendsDBUtil  fridnsDBUtil = FriendsDBUtil.getDB();
				List<Conversation> conversations = conversationDBUtil.getByOppositeUids(idList);
				if (conversations != null && !conversations.isEmpty()) {
					for (Conversation conversation : conversations) {
						findVisitor(conversationDBUtil, conversation);
					}
					closeDB(null, fridnsDBUtil, conversationDBUtil);
				}
			}
		});
	}
	
	/**
	 * 更新会话
	 * @param conversationDBUtil
	 * @param conversation
	 */
	private Conversation findVisitor (ConversationDBUtil conversationDBUtil, Conversation conversation) {
		Conversation con = conversationDBUtil.getConversationByUid(conversation.getOppositeUid());
		if (con == null) {
			conversation.setUnreadCount(1);
			conversationDBUtil.insert(conversation);
		} else {
			int unreadCount = con.getUnreadCount() + 1;
			conversation.setUnreadCount(unreadCount);
			conversationDBUtil.update(conversation, "opposite_uid =? and msg_type =? and type !=?", new String[] { 
					conversation.getOppositeUid() + "", "0", "2" });
		}
		return conversation;
	}
	
	/**
	 * 对话详情收到的消息
	 * @param message
	 */
	public void processDoubleConversationReceiveMessage(final MessageChat message) {
		ThreadPoolManager.getInstance().addTask(new Runnable() {
			
			@Override
			public void run() {
				ConversationDBUtil conversationDBUtil = ConversationDBUtil.getDB();
				FriendsDBUtil fridnsDBUtil = FriendsDBUtil.getDB();
				Conversation conversation = processDoubleMesaage(message);
				findContact(conversationDBUtil, fridnsDBUtil, conversation);
				closeDB(null, fridnsDBUtil, conversationDBUtil);
			}
		});
	}

	@SuppressLint("UseValueOf")
	public void getConversationList() {
		try {
			conversationList = ConversationDBUtil.getDB().getAll();
			if (conversationList != null) {
				ArrayList<String> dateList = new ArrayList<String>();
				for (Conversation conversation : conversationList) {
					String time = DateUtil.longToStringTime(
							Long.parseLong(conversation.getMsgCtime()),
							"yyyy-MM-dd");
					dateList.add(time);
				}
				EventBus.getDefault().post(dateList);
			}
		} catch (Exception e) {
			LogUtil.e(TAG, "", e);
		}

	}

	public void deleteAllConversation() {
		ConversationDBUtil.getDB().deleteAll();
	}

	public void getFriendInfo(long imId) {
		List<Friends> tempList = new ArrayList<Friends>();
		Friends friends = new Friends();
		friends.imId = imId;
		tempList.add(friends);
		ContactLogic.getInstance().friendHashSet.add(NetManager.getInstance().sendMessage(new ContactQueryCommand(tempList)));
		tempList.clear();
	}

	public void defaultConversation() {
		ContentValues values = new ContentValues();
		values.put("status", 0);
		ConversationDBUtil.getDB().update(values, null, null);
	}

	public void updateConversation(final long uid) {
		ConversationDBUtil.getDB().clearUnread(uid);
	}

	public void updateConversationReadStatus(long uid, String content) {
		ConversationDBUtil conversationDBUtil = ConversationDBUtil.getDB();
		Conversation con = conversationDBUtil
				.getConversationByUid(uid);
		if (con != null) {
			con.setMsgBody(content);
			conversationDBUtil.update(con, "opposite_uid =? and msg_type =? and type !=?", new String[] { uid + "", "0", "2" });
		}
	}

	public void getOfflineMessages() {
	}

	public int queryUnreadMsgCount() {
		return ConversationDBUtil.getDB().queryUnreadMsgCount();
	}
	
	public void deleteAllSysMsg() {
		ThreadPoolManager.getInstance().addTask(new Runnable() {
			
			@Override
			public void run() {
				SysMessageDBUtil.getDB().deleteAll();
				ConversationDBUtil.getDB().deleteWhere("msg_type =?", new String[]{"1"});
				UIEvent.getInstance().notifications(87);
				UIEvent.getInstance().notifications(53);
			}
		});
	}
	
	public void setVisitorList(List<Conversation> visitorList) {
		this.conversationList = visitorList;
	}
	
	public Conversation getConversationItem(int position) {
		if (conversationList == null) {
			return null;
		} else {
			return conversationList.get(position);
		}
	}
	
	public void sendMsg(String chatContent, long chatImid, boolean isTmp) {
		LogUtil.i("ConversationLogic", "chatContent::" + chatContent);
		if(!JudgmentUtil.isNull1(chatContent)) {
			int chatType = 1;
			if(IMIDUtil.isVisitorIMID64(chatImid)) { //访客
				chatType = 4;
			}
			long myself = 0;
			if(AccountUtil.getInstance().getNowUser() != null) {
				myself = AccountUtil.getInstance().getNowIMID64();
			}
			String sessionId = VisitorLogic.getInstance().getVisitorChatSessionId(chatImid);
			MessageChat msgInfo = MessageChat.makeSendMessage(myself,
			chatImid, sessionId, chatContent, 3, chatType, 0);
			LogUtil.d(TAG, "msgInfo:" + msgInfo.toString());
			//消息插入数据库
			long msgdbId = ChatLogic.getInstance().saveMessage(msgInfo);
			//封装消息到chatinfor中
			ChatInformation msgSend = ChatLogic.buildChatInformation(myself, msgdbId, msgInfo);
			//发送消息
			boolean sendSuccess = ChatLogic.getInstance().sendChatMessage(myself, msgSend, chatImid, false, isTmp, null);
			//如果发送失败不重发,数据库中消息状态改为2
			if(!sendSuccess) {
				msgSend.setSentStatus(2);
				MessageChat msg = MessageDBUtil.getDB().get(msgSend.msgDbId);
				msg.setSentStatus(2);
				MessageDBUtil.getDB().update1("_id", msg, msgSend.msgDbId);
			} 
		}
	}

	public void deleteConversation(int position) {
		Conversation conversation = getConversationItem(position);
		if(conversation != null) {
			int conversatinId = conversation.getId();
			Conversation conv = ConversationDBUtil.getDB().get(conversatinId);
			if(conv != null) {
				ConversationDBUtil.getDB().delete(conversatinId);
				for(int i=0;i<conversationList.size();i++){
					Conversation conversations = conversationList.get(i);
					if(conversations.getId()==conversatinId){
						conversationList.remove(i);
					}
				}
				if (conversationList != null) {
					ArrayList<String> dateList = new ArrayList<String>();
					for (Conversation conversations : conversationList) {
						String time = DateUtil.longToStringTime(Long.parseLong(conversations.getMsgCtime()), "yyyy-MM-dd");
						dateList.add(time);
					}
					EventBus.getDefault().post(dateList);
				}
			}
		}
	}

	public Conversation getConversationByUid(long uid) {
		Conversation conversation = ConversationDBUtil.getDB().getConversationByUid(uid);
		return conversation;
	}

	public void updateConversationSendStatus(int id, int sendStatus) {
		Conversation conversation = null;
		for(Conversation c: conversationList) {
			if(c.getChatId() == id) {
				conversation = c;
			}
		}
		if(conversation != null) {
			conversation.sendStatus = sendStatus;
		}
		
	}
}
