/*
 * Names each protocol message by its super command and command, upper-cased and joined with an
 * underscore, and holds a Parser for each name. Every constant here is declared with null, so
 * getParser returns null for all of them.
 */
package com.baidu.bridge.msg.parser;

public enum ProtocolType {
    SECURITY_VERIFY(null),
    LOGIN_LOGIN(null),
    LOGIN_KICKOUT(null),
    LOGIN_LOGOUT(null),
    SUB_ACCOUNT_ASSIGN_TASK_ACK(null),
    SUB_ACCOUNT_DIALOG_INVITE(null),
    SUB_ACCOUNT_TASK_BEGIN(null),
    SUB_ACCOUNT_GET_SUB_ACCOUNT(null),
    SUB_ACCOUNT_QUERY(null),
    PUSH_CRM_CHANNEL(null),
    BUFFERED_MSG_GET_CHAT_MSG(null),
    PUSH_INFORM(null),
    CONTACT_QUERY(null),
    FRIEND_GET_FRIEND(null),
    FRIEND_GET_BLOCK(null),
    FRIEND_GET_TEAM(null),
    FRIEND_SET(null),
    FRIEND_ADD(null),
    FRIEND_ADD_ACK(null),
    FRIEND_FIND(null),
    MSG_TMSG_REQUEST(null),
    MSG_TMSG_ACK(null),
    TIMESTAMP_USER(null),
    QUERY_OFFLINE_MSG_COUNT(null),
    QUERY_GET_OFFLINE_MSG(null),
    MSG_MSG_ACK(null),
    MSG_MSG_REQUEST(null),
    USER_QUERY(null),
    USER_SET(null),
    USER_LOGIN_READY(null),
    USER_SET_ABILITY(null),
    USER_GET_DATA(null),
    IMAGESVR_(null),
    GROUP_ADD_MANAGER_NOTIFY(null),
    GROUP_DELETE_MANAGER_NOTIFY(null),
    LOG_LOCALLOG(null),
    FILE_PROGRESS(null);

    private Parser parser;

    private ProtocolType(Parser p) {
        parser = p;
    }

    public Parser getParser() {
        return parser;
    }

    /**
     * Trims and upper-cases both parts, so ("security", " verify ") maps to SECURITY_VERIFY and
     * ("imagesvr", "") maps to IMAGESVR_. A name with no matching constant makes the built-in
     * valueOf throw IllegalArgumentException.
     */
    public static ProtocolType valueOf(String supercmd, String cmd) {
        return valueOf(supercmd.trim().toUpperCase() + "_"
                + cmd.trim().toUpperCase());
    }
}
