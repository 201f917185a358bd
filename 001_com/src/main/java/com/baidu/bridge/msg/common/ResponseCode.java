package com.baidu.bridge.msg.common;

/** "code" of a server response (only 200 = SUCCESS is known from the code; the others are shared with the local server). */
public enum ResponseCode {
    SUCCESS(200),
    HAS_MORE(201),
    NEW_SESSION(202),
    PROTOCOL_ERROR(401),
    PASSWORD_ERROR(402),
    CANNT_LOGIN(403),
    NO_USER(404),
    VCODE_ERROR(410),
    VCODE_TIME_OUT(411),
    NOT_ACTIVATING(412),
    LOW_VERSION(426),
    CHAT_LEAVE(470),
    CHAT_TRANFER(471),
    SERVER_ERROR(500),
    WEB_ERROR(502),
    /**
     * Also the fallback, so a real -1 and any unlisted code both map here.
     */
    IM_UNKNOWN(-1);

    private final int code;

    ResponseCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * getValue and getCode return the same number; fromCode is the same lookup as fromValue.
     */
    public int getValue() {
        return code;
    }

    /**
     * Linear search over the 16 constants; never returns null.
     */
    public static ResponseCode fromValue(int value) {
        for (ResponseCode c : values()) {
            if (c.code == value) {
                return c;
            }
        }
        return IM_UNKNOWN;
    }

    public static ResponseCode fromCode(int code) {
        return fromValue(code);
    }
}
