/*
 * Names the message table and its columns as string constants for code that stores or queries chat
 * messages. Besides the stored fields of each message, such as direction, type, send status and
 * body, it names display columns that hold text, time and image type ready for the chat screen. It
 * also names flags such as whether emoticon content has been parsed.
 */
package com.baidu.bridge.database;

/**
 * 消息表
 */
public class MessageMetaData {
    public static final String TABLE_NAME = "message";

    /**
     * As in FriendsMetaData, the key column is the one named _id.
     */
    public static final String MSG_ID = "_id";
    public static final String OPPOSITE_OWNER = "opposite_owner";
    public static final String OPPOSITE_UID = "opposite_uid";
    public static final String IN_OUT = "in_out";
    public static final String MSG_TYPE = "msg_type";
    public static final String SENT_STATUS = "sent_status";
    public static final String MSG_CTIME = "msg_ctime";
    public static final String MSG_BODY = "msg_body";
    public static final String URL = "url";
    public static final String READ_OR_NOT = "read_or_not";
    public static final String AGREE = "agree";
    public static final String FROM_SUB = "from_sub";

    public static final String ACCOUNT = "account";
    public static final String THUMBNAIL_URL = "thumbnail_url";

    // 语音时长
    public static final String VOICE_DURATION = "voice_duration";
    // 纬度
    public static final String LATITUDE = "latitude";
    // 经度
    public static final String LONGITUDE = "longtitude";

    // 用于界面显示的消息，名字，头像url，消息类型，图片的类型，消息内容，显示时间
    public static final String DISPLAY_NAME = "display_name";
    public static final String HEAD_URL = "head_url";
    public static final String DISPLAY_MSG_TYPE = "display_msg_type";
    public static final String DISPLAY_IMG_TYPE = "display_img_type";// 聊天消息界面展示图片的类型
    public static final String DISPLAY_MSG = "display_msg";
    public static final String DISPLAY_TIME = "display_time";

    public static final String SYSTEM_MSG_TYPE = "system_msg_type";
    public static final String ISGRAY = "isgray";

    public static final String IS_PARSE = "is_parse"; // 是否解析过标记（表情内容）
    public static final String BCSNAME = "bcsname"; // 大文件的bcs名

    public static final String TOKEN = "token";
}
