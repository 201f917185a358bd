/*
 * Background job that deletes every system message and every conversation row whose msg_type is 1.
 * It then posts two bus codes so listeners can reload, but it does not report whether the deletes
 * succeeded.
 */
package com.baidu.bridge.logic;

import com.baidu.bridge.bus.MessageSender;
import com.baidu.bridge.database.ConversationDBUtil;
import com.baidu.bridge.database.SysMessageDBUtil;

class ClearMessagesTask implements Runnable {

    final ConversationLogic logic;

    ClearMessagesTask(ConversationLogic conversationLogic) {
        logic = conversationLogic;
    }

    @Override
    public void run() {
        SysMessageDBUtil.getInstance().deleteAll();
        ConversationDBUtil.getInstance().deleteWhere("msg_type =?",
                new String[] {
                        "1"
                });
        MessageSender.getInstance().sendWhat(
                87);
        MessageSender.getInstance().sendWhat(
                53);

    }

}
