/*
 * Background job that decides what to refresh from an id and a text. Id 0 with blank text queues a
 * full refresh. Array-form text is read as a bracketed list of opposite uids, each matching
 * conversation is re-run through handleConversation, and the completion code is posted once if any
 * matched. Otherwise the id alone selects one conversation by opposite uid, and the completion
 * code is posted even when no row was found.
 */
package com.baidu.bridge.logic;

import com.baidu.bridge.database.ConversationDBUtil;
import com.baidu.bridge.database.FriendsDBUtil;
import com.baidu.bridge.entity.Conversation;
import com.baidu.bridge.utils.StringUtils;

import java.util.List;

class UpdateConversationTask implements Runnable {

    final int conversationId;

    final String keyword;

    final ConversationLogic logic;

    UpdateConversationTask(ConversationLogic conversationLogic, int id, String text) {
        logic = conversationLogic;
        conversationId = id;
        keyword = text;
    }

    @Override
    public void run() {
        FriendsDBUtil friendsDb = FriendsDBUtil.getInstance();
        ConversationDBUtil conversationDb = ConversationDBUtil.getInstance();

        // A full refresh needs both conditions, so id 0 with non-blank text falls through to the
        // later branches.
        if (conversationId == 0 && StringUtils.isBlank(keyword)) {
            // refreshAll queues another task instead of refreshing inline, and that task posts its
            // own completion code.
            logic.refreshAll();
        } else if (StringUtils.isArrayText(keyword)) {
            String txt = keyword.replace("[", "").replace("]", "");
            List<Conversation> conversations = conversationDb.getByOppositeUids(txt);

            if (conversations != null && !conversations.isEmpty()) {
                for (final Conversation conversation : conversations) {
                    logic.handleConversation(conversationDb, friendsDb, conversation);
                }
                logic.closeDbs(null, friendsDb, conversationDb);
            }
        } else {

            Conversation conversation = conversationDb
                    .getByOppositeUid((long) conversationId);
            if (conversation != null) {
                logic.handleConversation(conversationDb, friendsDb, conversation);
            }
            logic.closeDbs(null, friendsDb, conversationDb);
        }
    }

}
