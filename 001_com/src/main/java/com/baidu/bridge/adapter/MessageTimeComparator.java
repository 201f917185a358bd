/*
 * Orders chat messages by creation time, parsed as a long from the getMsgCtime string, earliest
 * first.
 */
package com.baidu.bridge.adapter;

import com.baidu.bridge.entity.MessageChat;
import com.baidu.bridge.utils.Logger;

import java.util.Comparator;

class MessageTimeComparator implements Comparator {
    final ChatListViewAdapter owner;

    MessageTimeComparator(ChatListViewAdapter owner) {
        this.owner = owner;
    }

    public int compareByTime(MessageChat message1, MessageChat message2) {
        int result = 0;
        long time1 = 0;
        long time2 = 0;
        // Example: "100" against "250" gives -1, and "250" against "100" gives 1. If either string
        // fails to parse, the error is logged and the pair counts as equal, 0.
        try {
            time1 = Long.parseLong(message1.getMsgCtime());
            time2 = Long.parseLong(message2.getMsgCtime());
            if (time1 < time2) {
                result = -1;
            } else if (time1 > time2) {
                result = 1;
            } else {
                result = 0;
            }
        } catch (Exception e) {
            Logger.e("ChatListViewAdapter", e.toString());
        }
        return result;
    }

    @Override
    public int compare(Object object1, Object object2) {
        MessageChat message1 = (MessageChat) object1;
        MessageChat message2 = (MessageChat) object2;
        return compareByTime(message1, message2);
    }
}
