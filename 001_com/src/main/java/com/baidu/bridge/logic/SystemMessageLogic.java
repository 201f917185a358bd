/*
 * Singleton for system-message work: it turns a verification-code response into a UI notification
 * and marks a stored system message as read. A verification response is matched by sequence number
 * to the command that sent it through NetManager, and the latest response is kept in the public
 * static vr field.
 */
package com.baidu.bridge.logic;

import android.content.ContentValues;

import com.baidu.bridge.database.SysMessageDBUtil;
import com.baidu.bridge.ipc.UIEvent;
import com.baidu.bridge.msg.command.BaseCommand;
import com.baidu.bridge.msg.command.VerifyCodeType;
import com.baidu.bridge.msg.command.VerifyCommand;
import com.baidu.bridge.msg.response.BaseResponse;
import com.baidu.bridge.msg.response.VerifyResponse;
import com.baidu.bridge.net.NetManager;
import com.baidu.bridge.net.ReceivedMessageAble;
import com.baidu.rigel.util.JudgmentUtil;

public class SystemMessageLogic implements ReceivedMessageAble {

    private static final String     TAG        = "SystemMessageLogic";

    private boolean                 needAdd    = false;
    public static VerifyResponse    vr;
    public static VerifyResponse    addVr;

    private static volatile SystemMessageLogic instance;

    private SystemMessageLogic() {

    }

    public static SystemMessageLogic getInstance() {
        if (instance == null) {
            synchronized (SystemMessageLogic.class) {
                if (instance == null) {
                    instance = new SystemMessageLogic();
                }
            }
        }
        return instance;
    }

    @Override
    public void onReceivedMessage(BaseResponse data) {

    }

    private void getValidateCodeSuccess(VerifyResponse verify) {

        vr = verify;
        // Finding no command does not stop processing; the method returns early only when a
        // command is found and its type is not add-friend.
        BaseCommand base = NetManager.getInstance().findCommand(verify.seq);
        VerifyCommand vcommand;
        if (base != null) {

            vcommand = (VerifyCommand) base;
            if (vcommand.type != VerifyCodeType.VerifyCodeAddFriend) {
                return;
            }
        }
        // With a code present the response goes straight to the UI as event 777; otherwise the
        // verify data is first requested from vUrl and event 776 is sent.
        if (JudgmentUtil.isNotNull(verify.vCode)) {
            UIEvent.getInstance().notifications(777, 0, 0, verify, null);
        } else {
            LoginLogic.getInstance().getVerify(verify.vUrl);
            UIEvent.getInstance().notifications(776, 0, 0, verify, null);
        }
    }

    public void readMessage(long msgId) {

        ContentValues value = new ContentValues();
        value.put("isgray", "1");
        // The row is matched on its _id column against msgId, and event 88 is posted after the
        // update.
        SysMessageDBUtil.getDB().update(value, "_id", msgId);
        UIEvent.getInstance().notifications(88);
    }

}
