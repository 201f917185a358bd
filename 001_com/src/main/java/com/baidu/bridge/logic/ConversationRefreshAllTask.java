/*
 * Background job that reads every conversation row, newest msg_ctime first, and runs each back
 * through handleConversation. This reapplies names, statuses and keys and trims the table after
 * every row. The completion code is then posted once through closeDbs.
 */
package com.baidu.bridge.logic;

import com.baidu.bridge.database.ConversationDBUtil;
import com.baidu.bridge.database.FriendsDBUtil;
import com.baidu.bridge.entity.Conversation;

import java.util.List;

class ConversationRefreshAllTask implements Runnable {

    final ConversationLogic logic;

    ConversationRefreshAllTask(ConversationLogic conversationLogic) {
        logic = conversationLogic;
    }

    @Override
    public void run() {
        ConversationDBUtil conversationDb = ConversationDBUtil.getInstance();
        FriendsDBUtil friendsDb = FriendsDBUtil.getInstance();

        final List<Conversation> list = (List<Conversation>) conversationDb.listAll("msg_ctime  desc");

        for (final Conversation conversation : list) {
            logic.handleConversation(conversationDb, friendsDb, conversation);
        }
        logic.closeDbs(null, friendsDb, conversationDb);
    }

}
