/*
 * Background job that takes the rows returned by getPreviousDayPending and gives each status 5 in
 * both the conversation table and the visitor table. It then posts code 53 once. A null result
 * writes and posts nothing, while an empty list still posts the code.
 */
package com.baidu.bridge.logic;

import com.baidu.bridge.bus.MessageSender;
import com.baidu.bridge.database.ConversationDBUtil;
import com.baidu.bridge.database.VisitorDBUtil;
import com.baidu.bridge.entity.Conversation;

import java.util.List;

class MarkAllFailedTask implements Runnable {

    final ConversationLogic logic;

    MarkAllFailedTask(ConversationLogic conversationLogic) {
        logic = conversationLogic;
    }

    @Override
    public void run() {
        final List<Conversation> list = ConversationDBUtil.getInstance()
                .getPreviousDayPending();
        if (list != null) {
            for (final Conversation conversation : list) {
                // The same status is written to the conversation row by id and to the visitor row
                // by opposite uid, keeping the two tables in agreement.
                conversation.setStatus(5);
                // update db
                ConversationDBUtil.getInstance().updateById(conversation,
                        conversation.getId());
                VisitorDBUtil.getInstance().updateStatus(
                        conversation.getOppositeUid(),
                        5);
            }
            MessageSender.getInstance().sendWhat(
                    53);
        }
    }

}
