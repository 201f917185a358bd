/*
 * Names each protocol command as a PREFIX_ACTION constant and maps a prefix and action pair back
 * to its constant. Every constant is declared with a null Payload, which the constructor keeps in
 * handler. fromParts trims, upper-cases and joins the two parts with an underscore, then looks up
 * the constant by that name. create wraps fromParts and turns any lookup failure into null.
 */
package com.baidu.bridge.msg.protocol;

public enum MsgHeader {
    // 安全认证服务
    SECURITY_VERIFY(null),
    // 登录服务
    LOGIN_LOGIN(null),
    // 踢出服务
    LOGIN_KICKOUT(null),
    // 注销服务
    LOGIN_LOGOUT(null),
    /**
     * VisitorUpdateRequest's pair ("sub_account", "task_begin") resolves through fromParts to
     * SUB_ACCOUNT_TASK_BEGIN in this group.
     */
    SUB_ACCOUNT_ASSIGN_TASK_ACK(null),
    SUB_ACCOUNT_DIALOG_INVITE(null),
    SUB_ACCOUNT_TASK_BEGIN(null),
    SUB_ACCOUNT_GET_SUB_ACCOUNT(null),
    SUB_ACCOUNT_QUERY(null),
    PUSH_CRM_CHANNEL(null),
    // 获取离线消息内容
    BUFFERED_MSG_GET_CHAT_MSG(null),
    PUSH_INFORM(null),
    /** 查询用户信息服务 */
    CONTACT_QUERY(null),
    // 拉去好友列表
    FRIEND_GET_FRIEND(null),
    // 获取黑名单列表
    FRIEND_GET_BLOCK(null),
    // 获取团队列表
    FRIEND_GET_TEAM(null),
    FRIEND_SET(null),
    /****************************************** 好友设置 ******************************************/
    // 添加用户为好友
    FRIEND_ADD(null),
    // 添加用户为好友回执
    FRIEND_ADD_ACK(null),
    // 查找好友
    FRIEND_FIND(null),
    // 发送临时消息
    MSG_TMSG_REQUEST(null),
    // 临时消息回执
    MSG_TMSG_ACK(null),
    // 时间戳同步
    TIMESTAMP_USER(null),
    // 获取离线消息数
    QUERY_OFFLINE_MSG_COUNT(null),
    // 获取离线消息包
    QUERY_GET_OFFLINE_MSG(null),
    // 发送消息回执
    MSG_MSG_ACK(null),
    // 发送正常消息或聊天消息
    MSG_MSG_REQUEST(null),
    /****************************************** 用户设置服务 ******************************************/
    // 用户查询
    USER_QUERY(null),
    // 用户设置个人信息
    USER_SET(null),
    // 用户通知
    USER_LOGIN_READY(null),
    // 设置能力值
    USER_SET_ABILITY(null),
    // 获取用户信息
    USER_GET_DATA(null),
    // 获取图片服务器
    IMAGESVR_(null),
    // 添加副管理员通知
    GROUP_ADD_MANAGER_NOTIFY(null),
    // 删除副管理员通知
    GROUP_DELETE_MANAGER_NOTIFY(null),
    LOG_LOCALLOG(null),
    // 文件上传下载
    FILE_PROGRESS(null);

    /**
     * Set from the constructor argument, which is null for every constant declared here; nothing
     * shown reads it.
     */
    private Payload handler;

    private MsgHeader(Payload handler) {
        this.handler = handler;
    }

    /**
     * Example: (" sub_account ", "task_begin") becomes "SUB_ACCOUNT_TASK_BEGIN". A blank action
     * such as ("imagesvr", " ") yields "IMAGESVR_". valueOf throws IllegalArgumentException when
     * no constant matches, and a null part fails on trim().
     */
    public static MsgHeader fromParts(String prefix, String action) {
        return MsgHeader.valueOf(prefix.trim().toUpperCase() + "_" + action.trim().toUpperCase());
    }

    /** like fromParts, but null for an unknown or null pair */
    public static MsgHeader create(String prefix, String action) {
        // Catching RuntimeException covers both the IllegalArgumentException from valueOf and the
        // NullPointerException from trimming a null part.
        try {
            return fromParts(prefix, action);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
