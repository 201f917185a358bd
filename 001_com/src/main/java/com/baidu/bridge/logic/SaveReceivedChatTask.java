/*
 * Background job that turns a received message into a conversation with buildContactConversation
 * and saves it keyed by gid or opposite uid, then posts the completion code. It calls
 * saveConversation directly, so neither trimming nor the msg_type 1 branch applies.
 */
package com.baidu.bridge.logic;

import com.baidu.bridge.database.ConversationDBUtil;
import com.baidu.bridge.database.FriendsDBUtil;
import com.baidu.bridge.entity.Conversation;
import com.baidu.bridge.entity.MessageChat;

class SaveReceivedChatTask implements Runnable {

    final MessageChat chat;

    final ConversationLogic logic;

    SaveReceivedChatTask(ConversationLogic conversationLogic, MessageChat messageChat) {
        logic = conversationLogic;
        chat = messageChat;
    }

    @Override
    public void run() {
        ConversationDBUtil conversationDb = ConversationDBUtil.getInstance();
        FriendsDBUtil friendsDb = FriendsDBUtil.getInstance();

        Conversation conversation = logic.buildContactConversation(chat);
        // Auto-sent messages keep the stored unread count. Every other message is saved with the 0
        // set by buildContactConversation.
        if (chat.isAutoSent) { // 自动回复时取出未读消息个数
            Conversation oldConversation = conversationDb.getByOppositeUid(conversation
                    .getOppositeUid());
            if (oldConversation != null) {
                conversation.setUnreadCount(oldConversation.getUnreadCount());
            }
        }
        logic.saveConversation(conversationDb, conversation);
        logic.closeDbs(null, friendsDb, conversationDb);
    }

}
