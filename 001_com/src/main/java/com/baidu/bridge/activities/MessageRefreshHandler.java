/*
 * Handles SystemMessage refresh messages on the handler's thread. Codes 37, 87 and 88 each requery
 * the messages whose type is not 4, newest first. They swap the new cursor into the adapter and
 * enable the delete button only when rows exist. Code 8210 follows LoadCursorThread: it builds the
 * adapter from the cursor that thread stored and attaches it to the list.
 */
package com.baidu.bridge.activities;

import android.os.Handler;
import android.os.Message;

class MessageRefreshHandler extends Handler {
    final SystemMessage systemMessage;

    MessageRefreshHandler(SystemMessage message) {
        systemMessage = message;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 37:
            systemMessage.cursor = systemMessage.messageDao.findBySelection("type !=? ", new String[] {"" + 4
            }, "sys_time " + "desc");
            // changeCursor closes the previous cursor, so the old one must not be used after this.
            systemMessage.adapter.changeCursor(systemMessage.cursor);
            systemMessage.adapter.notifyDataSetChanged();
            // With 0 rows the button is disabled; with 3 it is enabled.
            systemMessage.setDeleteButtonEnabled(systemMessage.cursor.getCount() <= 0 ? false : true);
            break;
        case 87:
            systemMessage.cursor = systemMessage.messageDao.findBySelection("type !=? ", new String[] {"" + 4
            }, "sys_time " + "desc");
            systemMessage.adapter.changeCursor(systemMessage.cursor);
            systemMessage.adapter.notifyDataSetChanged();
            systemMessage.setDeleteButtonEnabled(systemMessage.cursor.getCount() <= 0 ? false : true);
            break;
        case 88:
            systemMessage.cursor = systemMessage.messageDao.findBySelection("type !=? ", new String[] {"" + 4
            }, "sys_time " + "desc");
            systemMessage.adapter.changeCursor(systemMessage.cursor);
            systemMessage.adapter.notifyDataSetChanged();
            systemMessage.setDeleteButtonEnabled(systemMessage.cursor.getCount() <= 0 ? false : true);
            break;
        case 8210:
            // 初始化界面
            systemMessage.adapter = new SystemMessageAdapter(systemMessage, systemMessage, systemMessage.cursor);
            systemMessage.messageListView.setAdapter(systemMessage.adapter);
            systemMessage.setDeleteButtonEnabled(systemMessage.cursor.getCount() <= 0 ? false : true);
            break;
        }
        super.handleMessage(msg);
    }
}
