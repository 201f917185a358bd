/*
 * Handles visitor-related server pushes and keeps visitor records in the local database. handle
 * dispatches on the superCommand and command pair. An assigned task stores the visitor through
 * addVisitor and registers it in visitorsBySeq; a later task_begin looks that seq up to attach the
 * session id, which getSessionId reads back. Chat start and end pushes update statuses, broadcast
 * events and send the welcome message, while comment changes go into the attributes map. Callers
 * share one instance from getInstance.
 */
package com.baidu.bridge.logic;

import android.text.TextUtils;

import com.baidu.bridge.BridgeApplication;
import com.baidu.bridge.bus.MessageSender;
import com.baidu.bridge.data.ImidUtil;
import com.baidu.bridge.data.UserManager;
import com.baidu.bridge.database.MessageDBUtil;
import com.baidu.bridge.database.ServerResDBUtil;
import com.baidu.bridge.database.VisitorDBUtil;
import com.baidu.bridge.entity.BrowseVisitor;
import com.baidu.bridge.entity.ChatInformation;
import com.baidu.bridge.entity.MessageChat;
import com.baidu.bridge.entity.ServerRes;
import com.baidu.bridge.entity.Visitor;
import com.baidu.bridge.msg.notify.PushCrmChannelNotify;
import com.baidu.bridge.msg.notify.SubAccountAssignTaskNotify;
import com.baidu.bridge.msg.notify.SubAccountTaskBeginResponse;
import com.baidu.bridge.msg.notify.VisitorSetChangeResponse;
import com.baidu.bridge.msg.request.AssignTaskAckRequest;
import com.baidu.bridge.msg.request.VisitorUpdateRequest;
import com.baidu.bridge.msg.response.BaseResponse;
import com.baidu.bridge.net.NetManager;
import com.baidu.bridge.net.ResponseHandler;
import com.baidu.bridge.utils.Logger;
import com.baidu.bridge.utils.StringUtils;
import com.baidu.bridge.widget.NotificationHelper;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

public class VisitorManager implements ResponseHandler {

	/**
	 * Visitors added through addVisitor, keyed by their seq as a string (seq 7 becomes "7"), so
	 * that task_begin and getSessionId can find them.
	 */
	private Hashtable visitorsBySeq = new Hashtable();

	/**
	 * Maps a visitor's bid to the comment from its latest visitor_set_change push; read back with
	 * getAttribute.
	 */
	public Map attributes = new HashMap();

	private static VisitorManager instance = null;

	public static VisitorManager getInstance() {
		synchronized (VisitorManager.class) {
			if (instance == null) {
				instance = new VisitorManager();
			}
		}
		return instance;
	}

	private void sendAutoMessage(String chatContent, final long bid, final String sessionId) {
		Logger.info("VisitorLogic", "send automsg chatContent::" + chatContent);
		if (!StringUtils.isEmpty(chatContent)) {
			// &amp; is replaced first, so "&amp;nbsp;" becomes "&nbsp;" and then a single space.
			chatContent = chatContent.replaceAll("&amp;", "&");
			chatContent = chatContent.replaceAll("&nbsp;", " ");
			final long imid64 = UserManager.getInstance().getImid64();
			MessageChat msgInfo = MessageChat.makeSendMessage(
					imid64,
					bid,
					sessionId,
					chatContent,
					3, 4, 1);
			msgInfo.isAutoSent = true;
			Logger.debug("VisitorLogic", "msgInfo:" + msgInfo.toString());
			// saveMessage's result goes into buildChatInformation; the failure branch below uses
			// chatInfo.msgDbId to find the stored row.
			ChatInformation chatInfo = ChatLogic.buildChatInformation(imid64,
					ChatLogic.getInstance().saveMessage(msgInfo), msgInfo);
			MessageSender.getInstance().sendMessage(80,
					0, 0, chatInfo, null);
			boolean sendResult = ChatLogic.getInstance().sendChatMessage(
					imid64, chatInfo, bid, false, true, null);
			// On a failed send, sent status 2 is set both on chatInfo and on the stored message,
			// then event 81 is broadcast. Event 80 above goes out before the send attempt.
			if (!sendResult) {
				chatInfo.setSentStatus(2);
				MessageChat updateMsgInfo = (MessageChat) MessageDBUtil
						.getInstance().getById(chatInfo.msgDbId);
				updateMsgInfo.setSentStatus(2);
				MessageDBUtil.getInstance().updateByColumnObject("_id", updateMsgInfo, chatInfo.msgDbId);
				MessageSender.getInstance().sendMessage(
						81, 0, 0,
						chatInfo, null);
			}
		}
	}

	public Visitor getVisitor(long bid) {
		// A bid that ImidUtil.isOver32Bit rejects yields null without touching the database, so
		// getSessionId treats it as unknown.
		if (!ImidUtil.isOver32Bit(bid)) {
			//兼容32位数据
			return null;
		}
		return (Visitor)VisitorDBUtil.getInstance().getById(bid);
	}

	public String getAttribute(String item) {
		return (String)attributes.get(item);
	}

	public String putAttribute(String item, String value) {
		return (String)attributes.put(item, value);
	}

	public void updateVisitorStatus(long bid, int status) {
		VisitorDBUtil.getInstance().updateStatus(bid, status);
	}

	public void sendWelcomeMessage(long bid, int siteId, String sessionId) {
		// The welcome flag must be exactly "1"; then the configured text is sent, or nothing if
		// that text is empty. Without the flag, the fixed default text is sent. The conversation
		// entry is updated in every case.
		ServerRes res = ServerResDBUtil.getInstance().getByNumberAndKey(siteId, "chat.autoreply.welcome.enable");
		if (res != null && StringUtils.isNotEmpty(res.data) && res.data.equals("1")) {
			ServerRes welcomeMessage = ServerResDBUtil.getInstance().getByNumberAndKey(siteId, "chat.autoreply.welcome");
			if (welcomeMessage != null && StringUtils.isNotEmpty(welcomeMessage.data)) {
				sendAutoMessage(welcomeMessage.data, bid, sessionId);
			}
		} else {
			sendAutoMessage("欢迎您来咨询", bid, sessionId);
		}
		ConversationLogic.getInstance().updateByKeyword(String.valueOf(bid));
	}

	public void addVisitor(Visitor v) {
		// Status is forced to 1 before the insert or update, overwriting whatever the pushed
		// visitor carried.
		v.status = 1;
		VisitorDBUtil db = VisitorDBUtil.getInstance();
		Visitor existingVisitor = (Visitor)db.getById(v.bid);
		if (existingVisitor == null) {
			//原来是没有这个访客的，先做insert操作。
			db.insert(v);
		} else {
			db.updateById(v, v.bid);
			// A returning visitor whose stored status was 5 also gets event 71 before the 82 sent
			// for every existing visitor; a new visitor gets neither.
			if (existingVisitor.status == 5) {
				MessageSender.getInstance().sendString(71, String.valueOf(existingVisitor.bid));
			}
			MessageSender.getInstance().sendString(82, String.valueOf(existingVisitor.bid));
		}
		// After storing, the update and the assign-task acknowledgement are queued and the user is
		// notified. The visitor is then registered by seq for the coming task_begin.
		VisitorUpdateRequest request = new VisitorUpdateRequest(v);
		NetManager.getInstance().enqueue(request);
		AssignTaskAckRequest assignTaskAckRequest = new AssignTaskAckRequest(v.bid);
		NetManager.getInstance().enqueue(assignTaskAckRequest);
		NotificationHelper.getInstance().showNotification(v.bid, "新访客来自：" + v.getShowName());
		SoundManager.getInstance().notifyNewVisitor(v.bid);
		visitorsBySeq.put(v.seq + "", v);
	}

	@Override
	public void handle(BaseResponse response) {
		if ("sub_account".equals(response.superCommand) && "assign_task".equals(response.command)) {
			// Each assign_task push marks the handshake done and sets loginState before the
			// visitor is handled.
			NetManager.getInstance().setHandshakeDone(true);
			BridgeApplication.loginState = 131079;
			SubAccountAssignTaskNotify notify = (SubAccountAssignTaskNotify)response;
			if (notify != null && notify.visitor != null) {
				addVisitor(notify.visitor);
				//移除浏览访客列表
				BrowseVisitorLogic.getInstance().cancelInvite(notify.visitor.bid + "");
			}
		} else if ("sub_account".equals(response.superCommand) && "task_begin".equals(response.command)) {
			SubAccountTaskBeginResponse resp = (SubAccountTaskBeginResponse)response;
			if (resp != null && resp.visitor != null) {
				int seq = resp.visitor.seq;
				String sessionId = resp.visitor.sessionId;
				// Only visitors registered by addVisitor are found here; an unknown seq leaves the
				// push without effect.
				Visitor v = (Visitor) visitorsBySeq.get(seq + "");
				if (v != null) {
					v.sessionId = sessionId;
					saveVisitor(v);
				}
			}
		} else if ("push".equals(response.superCommand) && "crm_channel".equals(response.command)) {
			PushCrmChannelNotify notify = (PushCrmChannelNotify)response;
			// Event names are compared ignoring case, and other events are ignored. On chatover,
			// status 5 goes to both the visitor table and the conversation.
			if (notify.event.equalsIgnoreCase("chatover")) {//会话结束
				VisitorDBUtil.getInstance().updateStatus(notify.bid, 5);
				ConversationLogic.getInstance().updateStatus(notify.bid, 5);
				MessageSender.getInstance().sendString(71, String.valueOf(notify.bid));
			} else if (notify.event.equalsIgnoreCase("chatstart")) {//开始会话
				MessageSender.getInstance().sendString(82, String.valueOf(notify.bid));
				BrowseVisitorLogic.getInstance().cancelInvite(notify.bid + "");
				// siteId is parsed outside any try, so a non-numeric value makes Integer.parseInt
				// throw out of handle.
				if (notify.isCurrentUser) {
					//只有当前用户发送欢迎语
					sendWelcomeMessage(notify.bid, Integer.parseInt(notify.siteId), notify.sessionId);
				}
			}
		} else if ("sub_account".equals(response.superCommand) && "visitor_set_change".equals(response.command)) {
			// Any exception here, including a failed cast, is printed and swallowed, so handle
			// returns normally.
			try {
				VisitorSetChangeResponse resp = (VisitorSetChangeResponse)response;
				putAttribute(resp.bid, resp.comment);
				BrowseVisitorLogic.getInstance().notifyUpdate();
				MessageSender.getInstance().sendWhat(53);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	public Visitor addBrowseVisitor(String bid) {
		if (!TextUtils.isEmpty(bid)) {
			// An empty bid, or one not in the browse list, leaves the database unchanged.
			BrowseVisitor browseVisitor = BrowseVisitorLogic.getInstance().findVisitor(String.valueOf(bid));
			if (browseVisitor != null) {
				Visitor v = new Visitor();
				v.copyFrom(browseVisitor);
				saveVisitor(v);
			}
		}
		return null;
	}

	public String getSessionId(long bid) {
		Visitor visitor = getVisitor(bid);
		// An empty string comes back when the visitor is unknown, its seq is not positive, or it
		// was never registered by addVisitor in this process.
		if (visitor != null && visitor.seq > 0) {
			Visitor v = (Visitor)visitorsBySeq.get(visitor.seq + "");
			if (v == null) {
				return "";
			}
			return v.sessionId;
		}
		return "";
	}

	public void reset() {
	}

	/**
	 * 插入新访客，或更新已有的访客记录。
	 */
	public void saveVisitor(Visitor v) {
		// Null is ignored; unlike addVisitor, this only writes the row, with no status change,
		// requests or notifications.
		if (v != null) {
			VisitorDBUtil db = VisitorDBUtil.getInstance();
			Visitor existingVisitor = (Visitor)db.getById(v.bid);
			if (existingVisitor == null) {
				//原来是没有这个访客的，先做insert操作。
				db.insert(v);
			} else {
				db.updateById(v, v.bid);
			}
		}
	}
}
