/*
 * Holds the table name and column-name strings for the friends table as constants, so every piece
 * of code that builds queries or reads rows for friends uses one shared spelling of each column.
 */
package com.baidu.bridge.database;

public class FriendsMetaData {

    public static final String TABLE_NAME = "friends";

    /**
     * The friend's IM id is kept in the column named _id, so this constant is the table's key
     * column.
     */
    public static final String IM_ID = "_id";
    public static final String TEAM_ID = "team_id";// 所在分组
    public static final String TIMESTAMP = "timestamp";// 时间戳，-1 表示待清理的旧好友
    public static final String VALIDATED = "validated";// 是否已经验证，1--已验证
    public static final String BAIDUID = "baiduid";// 百度Id
    public static final String NICKNAME = "nickname";// 昵称
    public static final String MONICKERNAME = "monickername";// 备注名称
    public static final String NAME = "name";// 姓名
    public static final String PERSONAL_COMMENT = "personal_comment";// 个人评述
    public static final String HEAD_MD5 = "head_md5";// MD5串
    public static final String BAD_HEAD = "bad_head";
    public static final String BIRTHDAY = "birthday";// 生日
    public static final String PERSONAL_DESCRIPTION = "personal_description";// 个人描述
    public static final String GENDER = "gender";// 性别
    public static final String STATUS = "status";// 在线状态
    public static final String TERMINAL_TYPE = "terminal_type";// 终端类型
    /**
     * MessageMetaData declares a DISPLAY_NAME constant with this same string.
     */
    public static final String DISPLAY_NAME = "display_name";// 显示在好友列表界面的名字
    public static final String EMAIL = "email";// 邮箱
}
