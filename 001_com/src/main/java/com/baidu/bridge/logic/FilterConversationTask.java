/*
 * Background job that strips square brackets from its text and passes the rest to
 * getByOppositeUids as an id list. Each matching conversation's unread count is raised by one
 * through updateUnreadCount. The completion code is posted only when at least one row matched.
 */
package com.baidu.bridge.logic;

import com.baidu.bridge.database.ConversationDBUtil;
import com.baidu.bridge.database.FriendsDBUtil;
import com.baidu.bridge.entity.Conversation;

import java.util.List;

class FilterConversationTask implements Runnable {

    final ConversationLogic logic;

    final String keyword;

    FilterConversationTask(ConversationLogic conversationLogic, String text) {
        logic = conversationLogic;
        keyword = text;
    }

    @Override
    public void run() {
        // keyword must be non-null, or replace throws NullPointerException on the pool thread.
        String txt = keyword.replace("[", "").replace("]", "");
        ConversationDBUtil conversationDb = ConversationDBUtil.getInstance();
        FriendsDBUtil friendsDb = FriendsDBUtil.getInstance();
        List<Conversation> conversations = conversationDb.getByOppositeUids(txt);

        if (conversations != null && !conversations.isEmpty()) {
            for (final Conversation conversation : conversations) {
                logic.updateUnreadCount(conversationDb, conversation);
            }
            logic.closeDbs(null, friendsDb, conversationDb);
        }
    }

}
