/*
 * Background job that turns an outgoing message into a conversation with buildSystemConversation
 * and passes it through handleConversation. That keys the row by msg_type, gid or opposite uid,
 * refreshes it from the contact caches and trims the table, after which the completion code is
 * posted.
 */
package com.baidu.bridge.logic;

import com.baidu.bridge.database.ConversationDBUtil;
import com.baidu.bridge.database.FriendsDBUtil;
import com.baidu.bridge.entity.Conversation;
import com.baidu.bridge.entity.MessageChat;

class SaveSentChatTask implements Runnable {

    final MessageChat chat;

    final ConversationLogic logic;

    SaveSentChatTask(ConversationLogic conversationLogic, MessageChat messageChat) {
        logic = conversationLogic;
        chat = messageChat;
    }

    @Override
    public void run() {
        ConversationDBUtil conversationDb = ConversationDBUtil.getInstance();
        FriendsDBUtil friendsDb = FriendsDBUtil.getInstance();

        Conversation conversation = logic.buildSystemConversation(chat);
        logic.handleConversation(conversationDb, friendsDb, conversation);

        logic.closeDbs(null, friendsDb, conversationDb);
    }

}
