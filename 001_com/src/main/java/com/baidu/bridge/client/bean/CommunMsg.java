/*
 * Chat message list item that adds sender, recipient, unread count, direction and a parsed Body to
 * BaseListItemBean. It starts with empty address, time and content, and the callers fill it
 * through setters.
 */
package com.baidu.bridge.client.bean;

public class CommunMsg extends BaseListItemBean {
    /**
     * Direction codes for mMsgDirection; a new message counts as coming from others.
     */
    public static final int DIRECTION_FROM_OTHERS = 0;
    public static final int DIRECTION_TO_OTHERS = 1;
    private String mFromUserAddress;
    private String mToUser;

    public CommunMsg() {
        super("", "", "");
    }

    private Body mMsgBody;
    private int mUnReadMsgCount;

    // 默认为0;
    private int mMsgDirection = DIRECTION_FROM_OTHERS;

    /**
     * Stores the raw text and parses it into mMsgBody, keeping the two in step. Calling setContent
     * or setBody alone updates only one of them.
     */
    public void setStrContent(String content) {
        super.setContent(content);
        mMsgBody = Body.parse(content);
    }

    public String getFromUserAddress() {
        return mFromUserAddress;
    }

    public void setFromUserAddress(String fromUserAddress) {
        this.mFromUserAddress = fromUserAddress;
    }

    public String getToUser() {
        return mToUser;
    }

    public void setToUser(String toUser) {
        this.mToUser = toUser;
    }

    public int getUnReadMsgCount() {
        return mUnReadMsgCount;
    }

    public void setUnReadMsgCount(int unReadMsgCount) {
        this.mUnReadMsgCount = unReadMsgCount;
    }

    public Body getBody() {
        return mMsgBody;
    }

    public void setBody(Body body) {
        this.mMsgBody = body;
    }


    public int getMsgDirection() {
        return mMsgDirection;
    }

    public void setMsgDirection(int msgDirection) {
        this.mMsgDirection = msgDirection;
    }
}
