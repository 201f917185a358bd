/*
 * Keeps the expression page indicator in step with the pager by selecting the indicator dot for
 * the newly shown page.
 */
package com.baidu.bridge.activities;

import com.baidu.bridge.utils.Logger;
import com.baidu.bridge.widget.PageChangeListener;

class ChatPageChangeListener implements PageChangeListener {
    final Chat chat;

    ChatPageChangeListener(Chat chat) {
        this.chat = chat;
    }

    @Override
    public void onPositionChanged(int page) {
        Logger.debug("Chat", "page::" + page);
        // Only pages 0 to 3 update the indicator; any other page number is logged and otherwise
        // ignored.
        switch (page) {
            case 0:
                chat.selectExpressIndex(0, chat.expressionIndexLayout);
                break;
            case 1:
                chat.selectExpressIndex(1, chat.expressionIndexLayout);
                break;
            case 2:
                chat.selectExpressIndex(2, chat.expressionIndexLayout);
                break;
            case 3:
                chat.selectExpressIndex(3, chat.expressionIndexLayout);
                break;
        }
    }
}
