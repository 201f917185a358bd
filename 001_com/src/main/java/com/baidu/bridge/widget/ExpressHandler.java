/*
 * A Handler that each ExpressGridView registers with MessageSender. It reads the message code but
 * does nothing beyond the base Handler.
 */
package com.baidu.bridge.widget;

import android.os.Handler;
import android.os.Message;

class ExpressHandler extends Handler {

    final ExpressGridView grid;

    ExpressHandler(ExpressGridView grid) {
        this.grid = grid;
    }

    @Override
    public void handleMessage(Message msg) {

        int action = msg.what;


        super.handleMessage(msg);
    }

}
