/*
 * Handles sub-account chat assignment messages from the server and keeps the local visitor table
 * in step. An assign_task notification runs chatTaskBegin, which stores the visitor, tells the
 * server the task began, acknowledges it, alerts the user, caches the visitor in an in-memory map
 * keyed by seq, and sends a welcome auto-reply. The later task_begin reply finds the visitor in
 * that map by seq, attaches the session id and persists it. getVisitorChatSessionId reads the same
 * map, so session ids exist only for visitors assigned since this singleton was created.
 * crm_channel pushes mark chats as ended or started and update the UI through UIEvent codes.
 */
package com.baidu.bridge.logic;

import android.text.TextUtils;

import com.baidu.bridge.BridgeApplication;
import com.baidu.bridge.common.AccountUtil;
import com.baidu.bridge.utils.IMIDUtil;
import com.baidu.bridge.database.MessageDBUtil;
import com.baidu.bridge.database.ServerResDBUtil;
import com.baidu.bridge.database.VisitorDBUtil;
import com.baidu.bridge.entity.BrowseVisitor;
import com.baidu.bridge.entity.ChatInformation;
import com.baidu.bridge.entity.MessageChat;
import com.baidu.bridge.entity.ServerRes;
import com.baidu.bridge.entity.Visitor;
import com.baidu.bridge.ipc.UIEvent;
import com.baidu.bridge.msg.command.SubAccountAssignTskAckCommand;
import com.baidu.bridge.msg.command.SubAccountTaskBegin;
import com.baidu.bridge.msg.notify.PushCrmChannelNotify;
import com.baidu.bridge.msg.notify.SubAccountAssignTaskNotify;
import com.baidu.bridge.msg.notify.SubAccountTaskBeginResponse;
import com.baidu.bridge.msg.response.BaseResponse;
import com.baidu.bridge.net.NetManager;
import com.baidu.bridge.net.ReceivedMessageAble;
import com.baidu.rigel.util.JudgmentUtil;
import com.baidu.bridge.utils.LogUtil;
import com.baidu.bridge.widget.MessageBox;

import java.util.Hashtable;

public class VisitorLogic implements ReceivedMessageAble {
	private static final String TAG = "VisitorLogic";
	private static VisitorLogic instance = null;

    /**
     * Keyed by visitor.seq as a decimal string; filled in chatTaskBegin and read by the task_begin
     * handler and by getVisitorChatSessionId.
     */
    private Hashtable<String, Visitor> visitorMap = new Hashtable<>();

	/**
	 * Every call takes the class lock, so at most one instance is ever created, even when threads
	 * race.
	 */
	public static VisitorLogic getInstance() {
		synchronized (VisitorLogic.class) {
			if(instance == null) {
				instance = new VisitorLogic();
			}
		}
		return instance;
	}

    //发送自动回复消息
    private void sendAutoMsg (String chatContent, long chatImid) {
        LogUtil.i(TAG, "send automsg chatContent::" + chatContent);
        // Content rejected by JudgmentUtil.isNull1 sends nothing.
        if (!JudgmentUtil.isNull1(chatContent)) {
            String text = chatContent;
            int chatType = 4;
            long myself = AccountUtil.getInstance().getNowIMID64();
            // Taken from the visitorMap entry, whose session id is filled in when a task_begin
            // reply arrives.
            String sessionId = VisitorLogic.getInstance().getVisitorChatSessionId(chatImid);
            MessageChat msgInfo = MessageChat.makeSendMessage(myself, chatImid, sessionId, text, 3, chatType, 0);
            msgInfo.isAutoSent = true;
            LogUtil.d(TAG, "msgInfo:" + msgInfo.toString());
            // Saved before sending so the database id exists and travels in the ChatInformation
            // used for UI updates and failure marking.
            long msgdbId = ChatLogic.getInstance().saveMessage(msgInfo);
            // show data to UI
            ChatInformation msgSend = ChatLogic.buildChatInformation(myself, msgdbId, msgInfo);
            // The UI receives the message under code 80 before the send is attempted.
            UIEvent.getInstance().notifications(80, 0, 0, msgSend, null);
            // On a false return, both the in-memory copy and the stored row get status 2 and the
            // UI is told under code 81; the row is re-read by msgDbId so the update writes the
            // full stored message.
            if (!ChatLogic.getInstance().sendChatMessage(myself, msgSend, chatImid, false, true, null)) {
                // failure
                msgSend.setSentStatus(2);
                MessageChat msg = MessageDBUtil.getDB().get(msgSend.msgDbId);
                msg.setSentStatus(2);
                MessageDBUtil.getDB().update1("_id", msg, msgSend.msgDbId);
                UIEvent.getInstance().notifications(81, 0, 0, msgSend, null);
            }
        }
    }

    @Override
    public void onReceivedMessage(BaseResponse data) {
        // Dispatches on superCommand and command pairs; messages matching none of them are
        // ignored.
        if ("sub_account".equals(data.superCommand)
                && "assign_task".equals(data.command)) {
            // Marks the handshake done and sets the app status before the visitor is processed.
            NetManager.getInstance().setHandshakeDone(true);
            BridgeApplication.appStatus = 131079;
            SubAccountAssignTaskNotify notify = (SubAccountAssignTaskNotify) data;
            if (notify != null) {
                Visitor visitor = notify.visitor;
                if (visitor != null) {
                    chatTaskBegin(visitor);
                    // Once the visitor is assigned, any pending invitation for the same bid is
                    // cancelled.
                    BrowseVisitorLogic.getInstance().cancelInvite(visitor.bid + "");
                }
            }
        } else if ("sub_account".equals(data.superCommand)
                && "task_begin".equals(data.command)) {
            SubAccountTaskBeginResponse res = (SubAccountTaskBeginResponse) data;
            if (res != null) {
                Visitor visitor = res.visitor;
                if (visitor != null) {
                    int seq = visitor.seq;
                    String sessionId = visitor.sessionId;
                    // Matched by seq because chatTaskBegin caches visitors that way; a reply with
                    // an unknown seq is dropped and nothing is persisted.
                    Visitor tempVisitor1 = visitorMap.get(seq + "");
                    if (tempVisitor1 != null) {
                        tempVisitor1.sessionId = sessionId;
                        // Persists the whole cached visitor, so fields set at assignment time are
                        // written again along with the session id.
                        prepareVisitor2DB(tempVisitor1);
                    }
                }
            }
        } else if ("push".equals(data.superCommand)
                && "crm_channel".equals(data.command)) {
            PushCrmChannelNotify notify = (PushCrmChannelNotify) data;
            if (notify.type.equalsIgnoreCase("chatover")) {//呼叫中变为结束
                // Chat over: status 5 goes to both the visitor table and the recent conversation
                // list before the UI gets code 71 with the bid as a string.
                VisitorDBUtil.getDB().updateStatus(notify.bid, 5);
                RecentConversationLogic.getInstance().updateConversitionStatus(
                        notify.bid, 5);
                UIEvent.getInstance().notifications(71, String.valueOf(notify.bid));
            } else if (notify.type.equalsIgnoreCase("chatstart")) {
                // Chat start only updates the UI and cancels invitations; the stored status is
                // left unchanged.
                UIEvent.getInstance().notifications(82, String.valueOf(notify.bid));
                BrowseVisitorLogic.getInstance().cancelInvite(notify.bid + "");
            }
        }
    }

	public Visitor getVisitor(long bid) {
		// Ids that IMIDUtil does not classify as visitor ids return null without a database
		// lookup.
		if(!IMIDUtil.isVisitorIMID64(bid)) {
			return null;
		}
		return VisitorDBUtil.getDB().get(bid);
	}
	
	public void setAllOffline() {
	    
	}
	
	public void setVisitorStatus(long bid, int status) {
        // Writes straight to the table, without touching visitorMap or the UI.
        VisitorDBUtil.getDB().updateStatus(bid, status);
    }

	public String getVisitorChatSessionId(long bid) {
        // Returns "" when the visitor is not stored, has seq 0 or below, or was not assigned in
        // this process; the lookup goes from bid to stored seq, then from seq to the cached entry.
        Visitor tempVisitor = this.getVisitor(bid);
        if(tempVisitor != null && tempVisitor.seq > 0) {
            Visitor tempVisitor1 = visitorMap.get(tempVisitor.seq + "");
            if(tempVisitor1 != null) {
                return tempVisitor1.sessionId;
            }
        }
        return "";
    }

	/**
	 * when the server assigns a chat task...
	 * @param visitor
	 */
	public void chatTaskBegin(Visitor visitor) {
		// Set before writing, so both the insert and the update store status 1.
		visitor.status = 1;
		VisitorDBUtil dbUtil = VisitorDBUtil.getDB();
		Visitor visitordb = dbUtil.get(visitor.bid);
		if (visitordb == null) {
			dbUtil.insert(visitor);
		} else {
			// The UI codes below are sent only for an existing row; a first-time visitor gets
			// neither 71 nor 82 here.
			dbUtil.update(visitor, visitor.bid);
            if (visitordb.status == 5) {
                //对于通知chatover无序时的，先变成结束在变成有效
                UIEvent.getInstance().notifications(71, String.valueOf(visitordb.bid));
            }
            UIEvent.getInstance().notifications(82, String.valueOf(visitordb.bid));
		}
		//告诉服务器客户端已经开始接待，这个消息获取sessionId
		SubAccountTaskBegin taskBegin = new SubAccountTaskBegin(visitor);
		NetManager.getInstance().sendMessage(taskBegin);
		//确认已接收分配任务
		SubAccountAssignTskAckCommand ack = new SubAccountAssignTskAckCommand(visitor.bid);
		NetManager.getInstance().sendMessage(ack);
		MessageBox.getInstance().showNewVisitorNotification(visitor.bid, "新访客来自：" + visitor.getShowName());
		SoundManager.getInstance().notifyNewMsg(visitor.bid);
        // The entry is cached after both requests are sent; the task_begin reply is matched
        // against it by seq.
        visitorMap.put(visitor.seq + "", visitor);
        //自动回复
        ServerRes res = ServerResDBUtil.getDB().getByNumberAndKey(visitor.siteid, "chat.autoreply.welcome.enable");
        // Example: enable "1" with welcome text "Hi" sends "Hi"; enable "1" with no welcome text
        // sends nothing; a missing enable setting or any value other than "1" sends the fixed
        // greeting.
        if (res != null && JudgmentUtil.isNotNull(res.data) && res.data.equals("1")) {
            res = ServerResDBUtil.getDB().getByNumberAndKey(visitor.siteid, "chat.autoreply.welcome");
            if (res != null && JudgmentUtil.isNotNull(res.data)) {
                String chatContent = res.data;
                sendAutoMsg (chatContent, visitor.bid);
            }
        } else {
            String chatContent = "欢迎您来咨询";
            sendAutoMsg (chatContent, visitor.bid);
        }

        // The final step registers the bid with the recent conversation list.
        RecentConversationLogic.getInstance().processNewVisitor(String.valueOf(visitor.bid));
	}
	
	/**
	 * 将visitor写入数据库，不存在则插入，否则更新
	 * @param visitor
	 */
	public void prepareVisitor2DB(Visitor visitor) {
		// A null visitor does nothing.
		if(visitor != null) {
			VisitorDBUtil dbUtil = VisitorDBUtil.getDB();
			Visitor visitorInDb = dbUtil.get(visitor.bid);
			if(visitorInDb == null) {
				dbUtil.insert(visitor);
			} else {
				dbUtil.update(visitor, visitor.bid);
			}
		}
	}
	
	/**
	 * 从browseList中获取visitor信息准备到visitor
	 * @param bid
	 * @return
	 */
	public Visitor getVisitorFromBrowseList(String bid) {
		Visitor result = null;
		// Returns null for an empty bid or one not found in the browse list; otherwise the copy is
		// also written to the visitor table before being returned.
		if(!TextUtils.isEmpty(bid)) {
			BrowseVisitor browVisitor = BrowseVisitorLogic.getInstance().findVisitor(String.valueOf(bid));
			if (browVisitor != null) {
			    Visitor visitor = new Visitor();
				visitor.copyFrom(browVisitor);
				prepareVisitor2DB(visitor);
				result = visitor;
			}
		}
		return result;
	}
	
}
