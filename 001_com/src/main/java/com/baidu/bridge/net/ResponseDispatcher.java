/*
 * Routes each parsed server reply to every registered logic singleton. dispatch compares the
 * reply's superCommand and command strings against a fixed set of pairs. For each pair that
 * matches, it wraps the raw BaseResponse in the matching typed response class and passes it to
 * dispatchToHandlers. That method calls handle on every one of the 13 handlers in the static
 * table, so handlers are not chosen per message: each receives every typed response and must
 * ignore the types it does not care about. After routing, every non-null reply is used to cancel
 * the pending request with the same seq in NetManager.
 */
package com.baidu.bridge.net;

import com.baidu.bridge.logic.BrowseVisitorLogic;
import com.baidu.bridge.logic.ChatLogic;
import com.baidu.bridge.logic.ConversationLogic;
import com.baidu.bridge.logic.FriendSyncManager;
import com.baidu.bridge.logic.FriendUpdateLogic;
import com.baidu.bridge.logic.LoginLogic;
import com.baidu.bridge.logic.NotificationLogic;
import com.baidu.bridge.logic.SettingsLogic;
import com.baidu.bridge.logic.SplashTask;
import com.baidu.bridge.logic.SubAccountManager;
import com.baidu.bridge.logic.TimestampLogic;
import com.baidu.bridge.logic.UnknownFriendFetcher;
import com.baidu.bridge.logic.VisitorManager;
import com.baidu.bridge.msg.notify.ContactNotify;
import com.baidu.bridge.msg.notify.PushCrmChannelNotify;
import com.baidu.bridge.msg.notify.PushInformNotify;
import com.baidu.bridge.msg.notify.SubAccountAssignTaskNotify;
import com.baidu.bridge.msg.notify.SubAccountTaskBeginResponse;
import com.baidu.bridge.msg.notify.VisitorSetChangeResponse;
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
import com.baidu.bridge.utils.Logger;

import java.util.Hashtable;

/**
 * @Description: 分发TCP返回
 */
public class ResponseDispatcher
{
    /**
     * Volatile for the double-checked locking in getInstance.
     */
    private static volatile ResponseDispatcher instance;
    /**
     * A raw static Hashtable keyed by each handler's simple class name. A second registration of
     * the same class would replace the first, and iteration order follows the hash table rather
     * than the order of the put calls.
     */
    private static Hashtable handlers = new Hashtable();

    private ResponseDispatcher()
    {
        // Building the dispatcher calls getInstance on all 13 logic singletons, so they are all
        // created the first time the dispatcher is used.
        handlers.put(ChatLogic.class.getSimpleName(), ChatLogic.getInstance());
        handlers.put(FriendSyncManager.class.getSimpleName(), FriendSyncManager.getInstance());
        handlers.put(LoginLogic.class.getSimpleName(), LoginLogic.getInstance());
        handlers.put(VisitorManager.class.getSimpleName(), VisitorManager.getInstance());
        handlers.put(NotificationLogic.class.getSimpleName(), NotificationLogic.getInstance());
        handlers.put(FriendUpdateLogic.class.getSimpleName(), FriendUpdateLogic.getInstance());
        handlers.put(ConversationLogic.class.getSimpleName(), ConversationLogic.getInstance());
        handlers.put(SplashTask.class.getSimpleName(), SplashTask.getInstance());
        handlers.put(UnknownFriendFetcher.class.getSimpleName(), UnknownFriendFetcher.getInstance());
        handlers.put(SettingsLogic.class.getSimpleName(), SettingsLogic.getInstance());
        handlers.put(TimestampLogic.class.getSimpleName(), TimestampLogic.getInstance());
        handlers.put(BrowseVisitorLogic.class.getSimpleName(), BrowseVisitorLogic.getInstance());
        handlers.put(SubAccountManager.class.getSimpleName(), SubAccountManager.getInstance());
    }

    public static ResponseDispatcher getInstance()
    {
        if (instance == null)
        {
            synchronized (ResponseDispatcher.class)
            {
                if (instance == null)
                {
                    instance = new ResponseDispatcher();
                }
            }
        }

        return instance;
    }

    /**
     * 分发
     * @param response
     */
    private void dispatchToHandlers(BaseResponse response)
    {
        if (handlers == null || handlers.size() == 0)
        {
            return;
        }

        // The same response object goes to each handler in turn, in Hashtable order, so a change
        // one handler makes to it is seen by those that run after it.
        for (Object logicObj : handlers.values())
        {
            // Every value in the table must implement ResponseHandler, or this cast throws
            // ClassCastException.
            ResponseHandler logic = (ResponseHandler) logicObj;
            if (logic != null)
            {
                logic.handle(response);
            }
        }
    }

    /**
     * 分发请求
     * @param baseResponse
     */
    public void dispatch(BaseResponse baseResponse)
    {
        if(baseResponse == null)
        {
            return;
        }

        // A "file"/"progress" reply is only logged and matches none of the routing blocks below;
        // "progress_notify" is the one that gets routed.
        if("file".equals(baseResponse.superCommand)
                && "progress".equals(baseResponse.command))
        {
            Logger.info("MessageAnalyze",baseResponse.toString());
        }

        // Each check below is a separate if rather than an else-if, so a reply is tested against
        // every pair, and a pair that matches none reaches no handler.
        if ("security".equals(baseResponse.superCommand)
                && "verify".equals(baseResponse.command))
        {
            dispatchToHandlers(new VerifyResponse(baseResponse));
        }
        if ("login".equals(baseResponse.superCommand)
                && "login".equals(baseResponse.command))
        {
            dispatchToHandlers(new LoginResponse(baseResponse));
        }
        if ("login".equals(baseResponse.superCommand)
                && "kickout".equals(baseResponse.command))
        {
            dispatchToHandlers(new KickoutResponse(baseResponse));
        }

        if ("user".equals(baseResponse.superCommand)
                && "login_ready".equals(baseResponse.command))
        {
            dispatchToHandlers(new LoginReadyResponse(baseResponse));
        }

        if ("user".equals(baseResponse.superCommand)
                && "get_data".equals(baseResponse.command))
        {
            dispatchToHandlers(new UserGetDataResponse(baseResponse));
        }

        // Both the "sub_account" superCommand here and the "subaccount" superCommand further down,
        // each with "assign_task", produce a SubAccountAssignTaskNotify.
        if ("sub_account".equals(baseResponse.superCommand)
                && "assign_task".equals(baseResponse.command))
        {
            dispatchToHandlers(new SubAccountAssignTaskNotify(baseResponse));
        }

        if ("sub_account".equals(baseResponse.superCommand)
                && "task_begin".equals(baseResponse.command))
        {
            dispatchToHandlers(new SubAccountTaskBeginResponse(baseResponse));
        }

        if ("friend".equals(baseResponse.superCommand)
                && "get_friend".equals(baseResponse.command))
        {
            dispatchToHandlers(new FriendGetFriendResponse(baseResponse));
        }

        if ("friend".equals(baseResponse.superCommand)
                && "friend_change".equals(baseResponse.command))
        {
            dispatchToHandlers(new FriendChangeResponse(baseResponse));
        }

        // These checks name command before superCommand, but they test the same two fields.
        if ("query".equals(baseResponse.command) && "contact".equals(baseResponse.superCommand))
        {
            dispatchToHandlers(new ContactQueryResponse(baseResponse));
        }

        if ("query".equals(baseResponse.command) && "user".equals(baseResponse.superCommand))
        {
            dispatchToHandlers(new UserQueryReponse(baseResponse));
        }

        if ("set".equals(baseResponse.command) && "user".equals(baseResponse.superCommand))
        {
            dispatchToHandlers(new UserSetResponse(baseResponse));
        }

        if ("set".equals(baseResponse.command) && "friend".equals(baseResponse.superCommand))
        {
            dispatchToHandlers(new FriendInfoUpdateResponse(baseResponse));
        }

        if ("notify".equals(baseResponse.command) && "contact".equals(baseResponse.superCommand))
        {
            dispatchToHandlers(new ContactNotify(baseResponse));
        }

        if ("assign_task".equals(baseResponse.command) && "subaccount".equals(baseResponse.superCommand))
        {
            dispatchToHandlers(new SubAccountAssignTaskNotify(baseResponse));
        }

        if ("crm_channel".equals(baseResponse.command) && "push".equals(baseResponse.superCommand))
        {
            dispatchToHandlers(new PushCrmChannelNotify(baseResponse));
        }

        if ("inform".equals(baseResponse.command) && "push".equals(baseResponse.superCommand))
        {
            dispatchToHandlers(new PushInformNotify(baseResponse));
        }

        // In this pair superCommand must be "timestamp" and command must be "user".
        if ("timestamp".equals(baseResponse.superCommand) && "user".equals(baseResponse.command))
        {
            dispatchToHandlers(new TimestampResponse(baseResponse));
        }

        // Both "msg_notify" and "tmsg_request" under "msg" are wrapped as TMsgNotifyResponse.
        if ("msg_notify".equals(baseResponse.command) && "msg".equals(baseResponse.superCommand))
        {
            dispatchToHandlers(new TMsgNotifyResponse(baseResponse));
        }

        if ("tmsg_request".equals(baseResponse.command) && "msg".equals(baseResponse.superCommand))
        {
            dispatchToHandlers(new TMsgNotifyResponse(baseResponse));
        }

        // "msg_request" under "msg" is wrapped as ChatMsgSendResponse.
        if ("msg_request".equals(baseResponse.command) && "msg".equals(baseResponse.superCommand))
        {
            dispatchToHandlers(new ChatMsgSendResponse(baseResponse));
        }

        if ("sub_account".equals(baseResponse.superCommand) && "get_sub_account".equals(baseResponse.command))
        {
            dispatchToHandlers(new GetSubAccountResponse(baseResponse));
        }

        if ("sub_account".equals(baseResponse.superCommand) && "query".equals(baseResponse.command))
        {
            dispatchToHandlers(new SubAccounQueryResponse(baseResponse));
        }

        if ("file".equals(baseResponse.superCommand) && "progress_notify".equals(baseResponse.command)) {
            dispatchToHandlers(new FileStatusResponse(baseResponse));
        }

        if ("buffered_msg".equals(baseResponse.superCommand) && "get_chat_msg".equals(baseResponse.command)) {
            dispatchToHandlers(new GetChatMsgResponse(baseResponse));
        }

        if ("sub_account".equals(baseResponse.superCommand) && "visitor_set_change".equals(baseResponse.command)) {
            dispatchToHandlers(new VisitorSetChangeResponse(baseResponse));
        }

        // Runs for every reply, whether or not any block matched, and removes the matching pending
        // request. seq must be non-null, because unboxing a null Long throws NullPointerException;
        // a seq with no pending request is ignored by cancel.
        NetManager.getInstance().cancel(baseResponse.seq.longValue());
    }

}
