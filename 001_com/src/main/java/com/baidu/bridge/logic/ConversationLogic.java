/*
 * Keeps the stored conversation table, and the in-memory list read from it, in step with chat
 * events. Messages become Conversation rows that are inserted or updated, and loadConversations
 * reloads the list and posts one formatted date per row on the EventBus. Many writes are queued as
 * Runnable tasks on the shared thread pool; those tasks call back into the package-private helpers
 * here and finish with closeDbs, which posts the completion code 53. Rows are matched in one of
 * three ways: by msg_type for system entries (msg_type 1), by gid for groups (type 2), and by
 * opposite_uid otherwise. One shared instance is created lazily.
 */
package com.baidu.bridge.logic;

import android.annotation.SuppressLint;

import com.baidu.bridge.bus.MessageSender;
import com.baidu.bridge.client.engine.EventBus;
import com.baidu.bridge.data.ImidUtil;
import com.baidu.bridge.data.UserManager;
import com.baidu.bridge.database.ConversationDBUtil;
import com.baidu.bridge.database.FriendsDBUtil;
import com.baidu.bridge.database.MessageDBUtil;
import com.baidu.bridge.entity.ChatInformation;
import com.baidu.bridge.entity.Contact;
import com.baidu.bridge.entity.Conversation;
import com.baidu.bridge.entity.MessageChat;
import com.baidu.bridge.msg.response.BaseResponse;
import com.baidu.bridge.net.ResponseHandler;
import com.baidu.bridge.requests.GetCardInfoRequest;
import com.baidu.bridge.utils.DateUtils2;
import com.baidu.bridge.utils.Logger;
import com.baidu.bridge.utils.StringUtils;
import com.baidu.bridge.utils.ThreadPoolManager;

import java.util.ArrayList;
import java.util.List;

public class ConversationLogic implements ResponseHandler {
    /**
     * Snapshot of the rows filled by loadConversations. It is null until loaded, or when the
     * database returned null, and the readers here check for that. getConversation and
     * deleteConversationById index it by list position.
     */
    public List conversations;
    /**
     * Time in milliseconds of the last card-info request. Starting at 0 makes the first
     * loadConversations call send one.
     */
    long lastSyncTime;
    Conversation pendingConversation;
    /**
     * volatile so that the double-checked locking in getInstance publishes a fully constructed
     * object.
     */
    private static volatile ConversationLogic instance = null;
    private List cachedList = null;
    private List historyList = null;

    private ConversationLogic() {

        conversations = null;
        lastSyncTime = 0;
        pendingConversation = null;
    }

    /**
     * Singleton instance
     * 
     * @return
     */
    public static ConversationLogic getInstance() {
        // The outer check skips the lock once the instance exists. The inner check, made under the
        // lock, stops two threads that both saw null from creating two instances.
        if (instance == null) {
            synchronized (ConversationLogic.class) {
                if (instance == null) {
                    instance = new ConversationLogic();
                }
            }
        }
        return instance;
    }

    /**
     * 截断过多的会话
     * 
     * @param conversationDb
     */
    private void trimConversations(ConversationDBUtil conversationDb) {
        // Runs after each handleConversation save. Nothing is removed until the count exceeds 100,
        // and then deleteFirst is called once per save rather than looping down to the limit.
        final int count = conversationDb.count();
        if (count > 100)
            conversationDb.deleteFirst();
    }

    /**
     * 保存会话
     * 
     * @param conversationDb
     * @param conversation
     */
    void saveConversation(ConversationDBUtil conversationDb,
            Conversation conversation) {
        // Groups (type 2) are keyed by gid, one row per group. Both the lookup and the update also
        // require msg_type 0 and type 2, so a group row with any other msg_type is not found and a
        // new row is inserted.
        if (conversation.getType() == 2) {
            String args[] = {
                            "" + conversation.getGid(),
                            "0",
                            "2"
            };
            Conversation v = null;
            v = (Conversation) conversationDb.findFirst("gid =? and msg_type =? and type =? ",
                    args);
            if (v == null) {
                // 向数据库中插入
                conversationDb.insertConversation(conversation);
            } else {
                conversationDb.updateConversation(conversation,
                        "gid =? and msg_type =? and type  =?  ", args);
            }
        } else {
            // Other types are keyed by opposite_uid. The update touches only rows with msg_type 0
            // and a type other than 2, which leaves group and system rows for the same uid
            // unchanged.
            Conversation v = conversationDb //
                    .getByOppositeUid(conversation.getOppositeUid());
            String conversationId = "" + conversation.getOppositeUid();
            String args[] = {
                            conversationId,
                            "0",
                            "2"
            };
            if (v == null) {
                conversationDb.insertConversation(conversation);
            } else {
                conversationDb
                        .updateConversation(conversation,
                                "opposite_uid =? and msg_type =? and type !=?",
                                args);
            }
        }

    }

    /**
     * Only logs a line for each non-null argument and posts code 53 with zero arguments; no handle
     * is closed here. Callers may pass null for any argument and the completion message is still
     * sent.
     */
    void closeDbs(MessageDBUtil messageDb, FriendsDBUtil friendsDb,
            ConversationDBUtil conversationDb) {
        if (messageDb != null) {
            Logger.debug("ConversationLogic", "close db MessageDBUtil");
        }
        if (friendsDb != null) {
            Logger.debug("ConversationLogic", "close db FriendsDBUtil");
        }
        if (conversationDb != null) {
            Logger.debug("ConversationLogic", "close db ConversationDBUtil");
        }
        // 会话更新完成
        MessageSender.getInstance().sendMessage(
                53, 0, 0, null, null);
    }

    /**
     * Keeps one row per msg_type value, regardless of opposite_uid: the row with this msg_type is
     * overwritten if present, otherwise a new row is inserted.
     */
    private void saveByMsgType(ConversationDBUtil conversationDb,
            Conversation conversation) {
        Conversation v = conversationDb.getByMsgType(conversation.getMsgType());
        if (v == null) {
            conversationDb.insertConversation(conversation);
        } else {
            conversationDb.updateConversation(conversation, "msg_type =? ",
                    new String[] {
                            "" + conversation.getMsgType()
                    });
        }
    }

    /**
     * Raises the stored unread count by one and writes the passed object back. Example: a stored
     * row with 3 unread gets 4, and with no row for the uid the conversation is inserted with 1.
     * The returned object is the argument itself, now carrying the new count.
     */
    final Conversation updateUnreadCount(ConversationDBUtil conversationDb,
            Conversation conversation) {
        Conversation v = conversationDb.getByOppositeUid(conversation
                .getOppositeUid());
        if (v == null) {
            conversation.setUnreadCount(1);
            conversationDb.insertConversation(conversation);
        } else {
            conversation.setUnreadCount(v.getUnreadCount() + 1);

            String args[] = {
                            "" + conversation.getOppositeUid(),
                            "0",
                            "2"
            };
            conversationDb.updateConversation(conversation,
                    "opposite_uid =? and msg_type =? and type !=?", args);
        }
        return conversation;
    }

    /**
     * Builds the conversation used by SaveSentChatTask. Unread count and send status are 0,
     * msg_type comes from the message's system type, and the display name comes from the message
     * itself rather than a contact lookup.
     */
    final Conversation buildSystemConversation(MessageChat originalMessage) {
        Conversation conversation = new Conversation();
        long oppositeUid = originalMessage.getOppositeUid();

        conversation.setUnreadCount(0);

        conversation.setMsgBody(originalMessage.getDisplayMsg());
        conversation.setOppositeUid(oppositeUid);
        conversation.setMsgCtime(originalMessage.getMsgCtime());
        conversation.setMsgType(originalMessage.getSysMsgType());
        conversation.setType(originalMessage.getMsgType());
        conversation.setOppositeDisplayName(originalMessage.getDisplayName());
        conversation.setChatId(originalMessage.getMsgId());
        conversation.setSendStatus(0);
        // Display types 8 and 9 replace the text with the voice placeholder, with an A suffix only
        // when the message is flagged as read.
        if (originalMessage.getDisplayMsgType() == 8
                || originalMessage.getDisplayMsgType() == 9) {
            if (originalMessage.isReadOrNot()) {
                conversation.setMsgBody("[语音]A");
            } else {
                conversation.setMsgBody("[语音]");
            }
        }
        return conversation;
    }

    /**
     * Builds the conversation used by SaveReceivedChatTask. Display name and status come from the
     * contact lookup, so both stay unset when no contact is found. Unread starts at 0 and
     * sendStatus is 1.
     */
    final Conversation buildContactConversation(
            MessageChat originalMessage) {
        Conversation conversation = new Conversation();
        long oppositeUid = originalMessage.getOppositeUid();

        Contact contact = null;
        // Ids that fit in 32 bits are looked up as friends and larger ids as visitors. The same
        // split appears in handleConversation and in the message type chosen by sendChat.
        if (!ImidUtil.isOver32Bit(oppositeUid)) {
            contact = UnknownFriendFetcher.getInstance().getFriend(oppositeUid);
        } else {
            contact = VisitorManager.getInstance().getVisitor(oppositeUid);
        }

        if (contact != null) {
            conversation.setOppositeDisplayName(contact.getShowName());
            conversation.setStatus(contact.status);
        }
        conversation.setUnreadCount(0);
        conversation.setMsgBody(originalMessage.getDisplayMsg());
        conversation.setOppositeUid(oppositeUid);
        conversation.setMsgCtime(originalMessage.getMsgCtime());
        conversation.setMsgType(originalMessage.getSysMsgType());
        conversation.setType(originalMessage.getMsgType());
        conversation.setChatId(originalMessage.getMsgId());
        conversation.sendStatus = 1;
        // Unlike buildSystemConversation, voice messages here always get the A-suffixed
        // placeholder, whatever their read flag.
        if (originalMessage.getDisplayMsgType() == 8
                || originalMessage.getDisplayMsgType() == 9) {
            conversation.setMsgBody("[语音]A");
        }
        return conversation;
    }

    /**
     * 按列表位置取会话
     * 
     * @param index
     * @return
     */
    public Conversation getConversation(int index) {
        // Returns null only when nothing is loaded. A position outside the loaded list makes
        // List.get throw IndexOutOfBoundsException.
        return (conversations == null) ? null : (Conversation) conversations
                .get(index);
    }
    
    /**
     * 更新conversation的发送状态
     * 
     * @param chatId
     * @param status
     */
    public void updateSendStatus(int chatId, int status) {

        // Changes only the in-memory object, not the database row. If several entries share
        // chatId, the last one in list order is the one updated.
        List<Conversation> current = (List<Conversation>) conversations;
        if (current == null) {
            return;
        }
        Conversation conversation = null;
        for (Conversation v : current) {
            if (v.getChatId() == chatId) {
                conversation = v;
            }
        }
        if (conversation != null) {
            conversation.sendStatus = status;
        }
    }

    /**
     * 异步更新conversation
     * 
     * @param contactId
     * @param msg
     */
    public void updateConversationAsync(int contactId, String msg) {
        // Returns at once and the work runs later on the pool. UpdateConversationTask decides how
        // contactId and msg are read.
        final Runnable r = new UpdateConversationTask(this, contactId, msg);
        ThreadPoolManager.getInstance().execute(r);
    }

    /**
     * @param imid
     */
    public void deleteConversation(long imid) {
        // Only calls clearUnread for this id; no delete is issued by this method.
        ConversationDBUtil.getInstance().clearUnread(imid);

    }

    /**
     * 更新会话对方的状态
     * 
     * @param oppositeUid
     * @param status
     */
    public void updateStatus(long oppositeUid, int status) {
        // Runs on the caller's thread as a read-modify-write. It uses the same filter as
        // saveConversation, so a type 2 row is not changed. Nothing happens when no row exists for
        // the uid.
        ConversationDBUtil conversationDb = ConversationDBUtil.getInstance();
        Conversation v = conversationDb.getByOppositeUid(oppositeUid);
        if (v != null) {
            v.setStatus(status);
            String args[] = {
                            "" + v.getOppositeUid(),
                            "0",
                            "2"
            };
            conversationDb.updateConversation(v,
                    "opposite_uid =? and msg_type =? and type !=?", args);
        }
    }

    /**
     * 更新会话的消息内容
     * 
     * @param contactId
     * @param body
     */
    public void updateMessageBody(long contactId, String body) {
        // Same read-modify-write as updateStatus, but it replaces the preview body instead. No row
        // is created when none exists for contactId.
        ConversationDBUtil conversationDb = ConversationDBUtil.getInstance();
        Conversation v = conversationDb.getByOppositeUid(contactId);
        if (v != null) {
            v.setMsgBody(body);

            String args[] = {
                            "" + contactId,
                            "0",
                            "2"
            };
            conversationDb.updateConversation(v,
                    "opposite_uid =? and msg_type =? and type !=?", args);
        }
    }

    /**
     * 保存或更新会话，并限制会话数量
     */
    public void handleConversation(ConversationDBUtil conversationDb,
            FriendsDBUtil friendsDb, Conversation conversation) {
        // msg_type 1 is tested first, so a system entry is keyed by msg_type even when its type is
        // 2. Only the last branch refreshes display name and status from the friend or visitor
        // cache. Trimming follows each of the three paths.
        if (conversation.getMsgType() == 1) {
            saveByMsgType(conversationDb, conversation);
        } else if (conversation.getType() == 2) {
            saveConversation(conversationDb, conversation);
        } else {
            long oppositeUid = conversation.getOppositeUid();
            Contact friend = null;
            if (!ImidUtil.isOver32Bit(oppositeUid)) {
                friend = UnknownFriendFetcher.getInstance().getFriend(oppositeUid);
            } else {
                friend = VisitorManager.getInstance().getVisitor(oppositeUid);
            }

            // When no contact is cached, the name and status already on the conversation are saved
            // as they are.
            if (friend != null) {
                conversation.setOppositeDisplayName(friend.getShowName());
                conversation.setStatus(friend.status);
            }

            saveConversation(conversationDb, conversation);
        }

        trimConversations(conversationDb);
    }

    /**
     * 保存收到的聊天信息
     * 
     * @param originalMessage
     */
    public void saveChat(MessageChat originalMessage) {
        // Queued on the pool, so the row is saved after this method returns.
        final Runnable r = new SaveReceivedChatTask(this, originalMessage);
        ThreadPoolManager.getInstance().execute(r);
    }

    @Override
    public void handle(BaseResponse logicRes) {

    }

    public void updateByKeyword(String txtBody) {
        // Each conversation matched by the bracketed id list in txtBody gets its unread count
        // raised by one in FilterConversationTask.
        final Runnable r = new FilterConversationTask(this, txtBody);
        ThreadPoolManager.getInstance().execute(r);
    }

    /**
     * 发送聊天
     * 
     * @param chatContent
     * @param contactId
     * @param isInvite
     */
    public void sendChat(String chatContent, long contactId, boolean isInvite) {
        Logger.info("ConversationLogic", "chatContent::" + chatContent);
        // Empty content is dropped before anything is saved or sent.
        if (StringUtils.isEmpty(chatContent)) {
            return;
        }

        // Ids above 32 bits get message type 4 and others get type 1. The sender stays 0 when no
        // user is set.
        int msgType = ImidUtil.isOver32Bit(contactId) ? 4 : 1;
        long sender = 0;
        if (UserManager.getInstance().getUser() != null) {
            sender = UserManager.getInstance().getImid64();
        }
        MessageChat msgInfo = MessageChat.makeSendMessage(sender, contactId,
                VisitorManager.getInstance().getSessionId(contactId),
                chatContent, 3, msgType,
                0);
        
        Logger.debug("ConversationLogic","msgInfo:" +msgInfo.toString());
        // 保存
        final long msgDbId = ChatLogic.getInstance().saveMessage(msgInfo);
        ChatInformation chatInfo = ChatLogic
                .buildChatInformation(sender, msgDbId, msgInfo);
        boolean isSendSuccess = ChatLogic.getInstance().sendChatMessage(sender,
                chatInfo, contactId, false, isInvite, null);
        // On failure, status 2 is set both on the in-memory ChatInformation and on the stored row,
        // which is reloaded by _id. The conversation entry is not touched here.
        if (!isSendSuccess) {
            // 发送失败，更新消息的发送状态
            chatInfo.setSentStatus(2);
            MessageChat chat = (MessageChat) MessageDBUtil.getInstance()
                    .getById(chatInfo.msgDbId);
            chat.setSentStatus(2);
            MessageDBUtil.getInstance().updateByColumnObject("_id", chat,
                    chatInfo.msgDbId);
        }
    }

    /**
     * 重新加载所有数据
     */
    public void refreshAll() {
        // Queued; every row is re-saved in msg_ctime descending order by
        // ConversationRefreshAllTask.
        Runnable r = new ConversationRefreshAllTask(this);
        ThreadPoolManager.getInstance().execute(r);
    }

    /**
     * 删除conversation，根据列表位置
     * 
     * @param chatId
     */
    public void deleteConversationById(int chatId) {
        // chatId is a position in the loaded list, not a chat id. The primary key is taken from
        // that entry, and the row is deleted only if it still exists in the database. The matching
        // entry is then removed from the in-memory list.
        Conversation conversation = getConversation(chatId);
        if (conversation != null) {
            final int conversationId = conversation.getId();
            final Conversation v = (Conversation) ConversationDBUtil
                    .getInstance().getById(conversationId);
            if (v != null) {
                ConversationDBUtil.getInstance().deleteByPrimaryKey(
                        conversationId);
                for (int i = 0; i < conversations.size(); i++) {
                    if (((Conversation) conversations.get(i)).getId() == conversationId)
                        conversations.remove(i);
                }
                // The date list is rebuilt and posted the same way loadConversations does it, so
                // observers refresh without a database reload.
                if (conversations != null) {
                    List<String> list = new ArrayList<String>();
                    for (Conversation cov : (List<Conversation>) conversations) {
                        list.add(DateUtils2.formatMillis(
                                Long.parseLong(cov.getMsgCtime()),
                                "yyyy-MM-dd"));
                    }
                    // 会话更新完成
                    EventBus.getDefault().post(list);
                }

            }
        }
    }

    /**
     * 根据聊天消息更新会话
     * 
     * @param originalMessage
     */
    public void updateFromChat(MessageChat originalMessage) {

        // Runs synchronously on the caller's thread, unlike saveChat and saveSentChat, and still
        // posts the completion code through closeDbs.
        ConversationDBUtil conversationDb = ConversationDBUtil.getInstance();
        FriendsDBUtil friendsDb = FriendsDBUtil.getInstance();

        Conversation conversation = buildConversation(conversationDb,
                originalMessage);
        handleConversation(conversationDb, friendsDb, conversation);

        closeDbs(null, friendsDb, conversationDb);
    }

    /**
     * 根据原始聊天记录构造会话实体
     * 
     * @param conversationDb
     * @param originalMessage
     * @return
     */
    private Conversation buildConversation(ConversationDBUtil conversationDb,
            MessageChat originalMessage) {
        // msg_type is forced to 0 below, so handleConversation never takes the system branch for
        // these. For non-group messages the unread count is the stored count, plus one if the new
        // message is unread. Example: 2 stored and an unread message gives 3.
        Conversation c = new Conversation();
        long oppositeUid = originalMessage.getOppositeUid();
        boolean newMsgReadOrNot = originalMessage.isReadOrNot();
        c.setMsgBody(originalMessage.getDisplayMsg());
        c.setOppositeUid(oppositeUid);
        c.setMsgCtime(originalMessage.getMsgCtime());
        c.setMsgType(0);
        c.setType(originalMessage.getMsgType());
        c.setStatus(1); // 设置状态
        // Group messages (type 2) leave display name and unread count unset.
        if (originalMessage.getMsgType() != 2) {

            c.setOppositeDisplayName(originalMessage.getDisplayName());

            if (!newMsgReadOrNot) { // 未读
                // 更新未读数量
                c.setUnreadCount(conversationDb.getUnreadCount(oppositeUid) + 1);
            } else {
                c.setUnreadCount(conversationDb.getUnreadCount(oppositeUid));
            }
        }
        if (originalMessage.getDisplayMsgType() == 8
                || originalMessage.getDisplayMsgType() == 9) {
            // Voice messages show the plain placeholder with no read marker.
            c.setMsgBody("[语音]");
        }
        c.sendStatus = 0;
        c.chatId = originalMessage.getMsgId();
        return c;
    }

    public void markAllFailed() {
        // Queued; MarkAllFailedTask sets status 5 on the rows it gets from getPreviousDayPending.
        Runnable r = new MarkAllFailedTask(this);
        ThreadPoolManager.getInstance().execute(r);
    }

    /**
     * 保存发送的聊天信息
     * 
     * @param originalMessage
     */
    public void saveSentChat(MessageChat originalMessage) {
        Runnable r = new SaveSentChatTask(this, originalMessage);
        ThreadPoolManager.getInstance().execute(r);
    }

    /**
     * Replaces conversations with a fresh read of every row and posts one yyyy-MM-dd string per
     * row. At most once per 100000000 ms window, it also requests card info for the loaded rows.
     */
    @SuppressLint("UseValueOf")
    public void loadConversations() {
        try {
            conversations = ConversationDBUtil.getInstance().getAll();
            if (conversations != null) {
                List<String> list = new ArrayList<String>();
                for (Conversation cov : (List<Conversation>) conversations) {
                    list.add(DateUtils2.formatMillis(
                            Long.parseLong(cov.getMsgCtime()),
                            "yyyy-MM-dd"));
                }
                // 会话更新完成
                EventBus.getDefault().post(list);
            }
            // 定期更新访客名片信息
            if (System.currentTimeMillis() - lastSyncTime > 100000000) {
                lastSyncTime = System.currentTimeMillis();
                new GetCardInfoRequest(conversations)
                        .startRequest(new CardInfoCallback(this));
            }

        } catch (Exception e) {
            // A msgCtime that does not parse as a long throws NumberFormatException and ends up
            // here. The list stays loaded, but no dates are posted and the card-info check is
            // skipped.
            Logger.error("ConversationLogic", "", e);
        }
    }

    public void clearStaleMessages() {
        // Queued; ClearMessagesTask deletes system messages and the msg_type 1 conversations.
        Runnable r = new ClearMessagesTask(this);
        ThreadPoolManager.getInstance().execute(r);
    }
}
