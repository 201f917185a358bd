/*
 * Worker thread that queries system messages whose type is not 4, newest sys_time first. It stores
 * the cursor on SystemMessage and then posts code 8210 so the handler can build the list.
 */
package com.baidu.bridge.activities;

import android.os.Message;

class LoadCursorThread extends Thread {
    final SystemMessage systemMessage;

    LoadCursorThread(SystemMessage message) {
        systemMessage = message;
    }

    @Override
    public void run() {
        systemMessage.cursor = systemMessage.messageDao.findBySelection("type !=? ", new String[] {"" + 4
        }, "sys_time " + "desc");
        Message msg = systemMessage.handler.obtainMessage();
        msg.what = 8210;
        systemMessage.handler.sendMessage(msg);
    }
}
