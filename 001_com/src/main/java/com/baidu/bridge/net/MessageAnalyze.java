/*
 * Turns each incoming server message into a typed response and broadcasts it to a fixed set of
 * logic singletons. The constructor registers 13 receivers in a static table keyed by simple class
 * name. createMessage first tells NetManager that the message's seq has arrived. It then compares
 * the superCommand/command pair against fixed names, and each match is wrapped in its response
 * class and passed to every receiver. Each receiver decides for itself whether the message
 * concerns it. Pairs that match no block still release the send queue but reach no receiver.
 */
package com.baidu.bridge.net;

import com.baidu.bridge.logic.BrowseVisitorLogic;
import com.baidu.bridge.logic.ChatLogic;
import com.baidu.bridge.logic.ContactLogic;
import com.baidu.bridge.logic.FriendLogic;
import com.baidu.bridge.logic.GetSubAccountListLogic;
import com.baidu.bridge.logic.LoginLogic;
import com.baidu.bridge.logic.NotificationLogic;
import com.baidu.bridge.logic.PersonalInfoLogic;
import com.baidu.bridge.logic.RecentConversationLogic;
import com.baidu.bridge.logic.SettingLogic;
import com.baidu.bridge.logic.SystemMessageLogic;
import com.baidu.bridge.logic.TimestampLogic;
import com.baidu.bridge.logic.VisitorLogic;
import com.baidu.bridge.msg.command.BaseCommand;
import com.baidu.bridge.msg.notify.ContactNotify;
import com.baidu.bridge.msg.notify.PushCrmChannelNotify;
import com.baidu.bridge.msg.notify.PushInformNotify;
import com.baidu.bridge.msg.notify.SubAccountAssignTaskNotify;
import com.baidu.bridge.msg.notify.SubAccountTaskBeginResponse;
import com.baidu.bridge.msg.parser.StausCode;
import com.baidu.bridge.msg.response.BaseResponse;
import com.baidu.bridge.msg.response.ChatMsgSendResponse;
import com.baidu.bridge.msg.response.ContactQueryResponse;
import com.baidu.bridge.msg.response.FileStatusResponse;
import com.baidu.bridge.msg.response.FriendChangeResponse;
import com.baidu.bridge.msg.response.FriendGetFriendResponse;
import com.baidu.bridge.msg.response.FriendInfoUpdateResponse;
import com.baidu.bridge.msg.response.GetChatMsgResponse;
import com.baidu.bridge.msg.response.GetSubAccountResponse;
import com.baidu.bridge.msg.response.KickoutResponse;
import com.baidu.bridge.msg.response.LoginReadyResponse;
import com.baidu.bridge.msg.response.LoginResponse;
import com.baidu.bridge.msg.response.SubAccounQueryResponse;
import com.baidu.bridge.msg.response.TMsgNotifyResponse;
import com.baidu.bridge.msg.response.TimestampResponse;
import com.baidu.bridge.msg.response.UserGetDataResponse;
import com.baidu.bridge.msg.response.UserQueryReponse;
import com.baidu.bridge.msg.response.UserSetResponse;
import com.baidu.bridge.msg.response.VerifyResponse;
import com.baidu.bridge.utils.LogUtil;

import java.util.Hashtable;
import java.util.Iterator;

/**
 * 消息管理模块，主要是消息创建，消息分发
 */
public class MessageAnalyze {

	public static final String TAG = "MessageAnalyze";
	public static final String KEY_USER = "user";
	/**
	 * Static and filled only by the constructor. Because keys are class names, registering the
	 * same class again replaces its entry instead of adding a second one.
	 */
	private static Hashtable<String, ReceivedMessageAble> receivers = new Hashtable<String, ReceivedMessageAble>();
	private static volatile MessageAnalyze instance = null;

	public static MessageAnalyze getInstance() {
		if (instance == null) {
			synchronized (MessageAnalyze.class) {
				if (instance == null) {
					instance = new MessageAnalyze();
				}
			}
		}
		return instance;
	}

	/**
	 * Calling each logic's getInstance here means the first getInstance on this class also creates
	 * all 13 logic singletons.
	 */
	private MessageAnalyze() {
		/*********************************** 非UI **********************************/
		receivers.put(ChatLogic.class.getSimpleName(), ChatLogic.getInstance());
		receivers.put(ContactLogic.class.getSimpleName(),
				ContactLogic.getInstance());
		receivers.put(LoginLogic.class.getSimpleName(), LoginLogic.getInstance());
		receivers.put(VisitorLogic.class.getSimpleName(),
				VisitorLogic.getInstance());
		receivers.put(NotificationLogic.class.getSimpleName(),
				NotificationLogic.getInstance());
		receivers.put(PersonalInfoLogic.class.getSimpleName(),
				PersonalInfoLogic.getInstance());
		receivers.put(RecentConversationLogic.class.getSimpleName(),
				RecentConversationLogic.getInstance());
		receivers.put(SystemMessageLogic.class.getSimpleName(),
				SystemMessageLogic.getInstance());
		receivers.put(FriendLogic.class.getSimpleName(),
				FriendLogic.getInstance());
		receivers.put(SettingLogic.class.getSimpleName(),
				SettingLogic.getInstance());
		receivers.put(TimestampLogic.class.getSimpleName(),
				TimestampLogic.getInstance());
		receivers.put(BrowseVisitorLogic.class.getSimpleName(),
				BrowseVisitorLogic.getInstance());
		receivers.put(GetSubAccountListLogic.class.getSimpleName(),
				GetSubAccountListLogic.getInstance());
	}

	/**
	 * Hashtable gives no fixed iteration order, so receivers must not rely on being called before
	 * or after one another.
	 */
	private void distributeResponse(BaseResponse messageData) {
		if (receivers == null || receivers.size() == 0) {
			return;
		}
		Iterator<ReceivedMessageAble> it = receivers.values().iterator();
		while (it.hasNext()) {
			ReceivedMessageAble message = it.next();
			if (message != null) {
				message.onReceivedMessage(messageData);
			}
		}
	}

	/** 处理主动push过来的通知 */
	private void handleNotification(BaseResponse messageData) {
	}

	/** 处理回复 */
	private void handleResponse(BaseResponse messageData) {
		// Precondition: the command with this seq must still be known to NetManager, because its
		// protocolType is dereferenced right away.
		BaseCommand sendedCommand = NetManager.getInstance().findCommand(
				messageData.seq);
		// HAS_MORE is parsed like SUCCESS, so each partial page goes to the parser. Any other code
		// goes to onError together with the command that was sent.
		if (messageData.code == StausCode.SUCCESS
				|| messageData.code == StausCode.HAS_MORE) {
			sendedCommand.protocolType.getParser().parser(messageData);
		} else {
			sendedCommand.protocolType.getParser().onError(sendedCommand,
					messageData);
		}
	}

	private void errorMessage(BaseResponse messageData) {

	}

	public void createMessage(BaseResponse messageData) {
		// A null message returns before NetManager is told, so no send queue entry is released for
		// it.
		if (messageData == null) {
			return;
		}
		// 收到数据消息，先释放网络组件的发送队列
		NetManager.getInstance().onMessageRecieve(messageData.seq);
		// A file/progress message is only logged and is never dispatched. Only
		// file/progress_notify further down reaches the receivers.
		if ("file".equals(messageData.superCommand)
				&& "progress".equals(messageData.command)) {
			LogUtil.i(TAG, messageData.toString());
		}

		// ////////////////////////////////////////////////////
		// 分发数据
		// ////////////////////////////////////////////////////
		// 登录模块消息分发
		if ("security".equals(messageData.superCommand)
				&& "verify".equals(messageData.command)) {
			distributeResponse(new VerifyResponse(messageData));
		}
		if ("login".equals(messageData.superCommand)
				&& "login".equals(messageData.command)) {
			distributeResponse(new LoginResponse(messageData));

		}
		if ("login".equals(messageData.superCommand)
				&& "kickout".equals(messageData.command)) {
			distributeResponse(new KickoutResponse(messageData));
		}

		// 用户收消息分发
		if ("user".equals(messageData.superCommand)
				&& "login_ready".equals(messageData.command)) {

			// 全局信息处理
			distributeResponse(new LoginReadyResponse(messageData));
		}
		if ("user".equals(messageData.superCommand)
				&& "get_data".equals(messageData.command)) {
			distributeResponse(new UserGetDataResponse(messageData));
		}

		// 小二模块，任务数据包
		if ("sub_account".equals(messageData.superCommand)
				&& "assign_task".equals(messageData.command)) {
			SubAccountAssignTaskNotify assignTask = new SubAccountAssignTaskNotify(
					messageData);
			distributeResponse(assignTask);
		}
		// 接待任务开始通知数据包
		if ("sub_account".equals(messageData.superCommand)
				&& "task_begin".equals(messageData.command)) {
			SubAccountTaskBeginResponse response = new SubAccountTaskBeginResponse(
					messageData);
			distributeResponse(response);
		}
		// 好友列表数据包
		if ("friend".equals(messageData.superCommand)
				&& "get_friend".equals(messageData.command)) {
			distributeResponse(new FriendGetFriendResponse(messageData));
		}
		// 好友状态变化
		if ("friend".equals(messageData.superCommand)
				&& "friend_change".equals(messageData.command)) {
			distributeResponse(new FriendChangeResponse(messageData));
		}
		// 联系人查询回复
		if ("query".equals(messageData.command)
				&& "contact".equals(messageData.superCommand)) {
			distributeResponse(new ContactQueryResponse(messageData));
		}

		// 查询用户资料
		if ("query".equals(messageData.command)
				&& "user".equals(messageData.superCommand)) {
			distributeResponse(new UserQueryReponse(messageData));
		}
		if ("set".equals(messageData.command)
				&& "user".equals(messageData.superCommand)) {
			distributeResponse(new UserSetResponse(messageData));
		}

		if ("set".equals(messageData.command)
				&& "friend".equals(messageData.superCommand)) {

			distributeResponse(new FriendInfoUpdateResponse(messageData));
		}

		if ("notify".equals(messageData.command)
				&& "contact".equals(messageData.superCommand)) {

			// 联系人通知
			ContactNotify notify = new ContactNotify(messageData);

			distributeResponse(notify);
		}
		// 跟新分配任务
		if ("assign_task".equals(messageData.command)
				&& "subaccount".equals(messageData.superCommand)) {
			SubAccountAssignTaskNotify notify = new SubAccountAssignTaskNotify(
					messageData);
			distributeResponse(notify);
		}
		// 收到crm_channel推送数据包
		if ("crm_channel".equals(messageData.command)
				&& "push".equals(messageData.superCommand)) {
			PushCrmChannelNotify notify = new PushCrmChannelNotify(
					messageData);
			distributeResponse(notify);
		}

		if ("inform".equals(messageData.command)
				&& "push".equals(messageData.superCommand)) {
			PushInformNotify notify = new PushInformNotify(messageData);
			distributeResponse(notify);

		}
		// Here "timestamp" is the superCommand and "user" is the command, the reverse of the user
		// blocks above.
		if ("timestamp".equals(messageData.superCommand)
				&& "user".equals(messageData.command)) {
			TimestampResponse notify = new TimestampResponse(messageData);
			distributeResponse(notify);

		}

		if ("msg_notify".equals(messageData.command)
				&& "msg".equals(messageData.superCommand)) {
			TMsgNotifyResponse notify = new TMsgNotifyResponse(messageData);
			distributeResponse(notify);

		}
		// TmsgRequest
		if ("tmsg_request".equals(messageData.command)
				& "msg".equals(messageData.superCommand)) {
			TMsgNotifyResponse notify = new TMsgNotifyResponse(messageData);
			distributeResponse(notify);

		}
		// msg_request
		if ("msg_request".equals(messageData.command)
				& "msg".equals(messageData.superCommand)) {
			ChatMsgSendResponse notify = new ChatMsgSendResponse(
					messageData);
			distributeResponse(notify);

		}
		if ("sub_account".equals(messageData.superCommand)
				&& "get_sub_account".equals(messageData.command)) {
			GetSubAccountResponse notify = new GetSubAccountResponse(
					messageData);
			distributeResponse(notify);

		}
		if ("sub_account".equals(messageData.superCommand)
				&& "query".equals(messageData.command)) {
			SubAccounQueryResponse notify = new SubAccounQueryResponse(
					messageData);
			distributeResponse(notify);

		}
		// Only progress_notify is dispatched; plain progress was logged and dropped above.
		if ("file".equals(messageData.superCommand)
				&& "progress_notify".equals(messageData.command)) {
			FileStatusResponse response = new FileStatusResponse(
					messageData);
			distributeResponse(response);
		}
		// 如果是buffered_msg 离线消息返回
		if ("buffered_msg".equals(messageData.superCommand)
				&& "get_chat_msg".equals(messageData.command)) {
			GetChatMsgResponse notify = new GetChatMsgResponse(messageData);
			distributeResponse(notify);

		}
	}
}
