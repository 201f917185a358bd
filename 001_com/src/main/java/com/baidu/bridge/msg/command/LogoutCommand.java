/*
 * Sends login/logout, version 1.0, with the logout send flag and an empty body, so createCommand
 * emits no content-length or content-type lines.
 */
package com.baidu.bridge.msg.command;

import com.baidu.bridge.protocol.ECtSendFlags;

public class LogoutCommand extends BaseCommand {

    public LogoutCommand() {
        super("login", "logout", "1.0");
        setECtSendFlag(ECtSendFlags.CT_SEND_FLAG_LOGOUT);
    }

    @Override
    protected String createCommandBody() {
        return "";
    }
}
