package com.baidu.bridge.entity;

import com.baidu.bridge.client.bean.BaseListItemBean;

/**
 * 留言列表中的一条留言 (服务器 msgList 的元素, 表 msg 的一行)
 */
public class MsgListItemEntity extends BaseListItemBean {
    /**
     * Fixed at 1 so instances serialized earlier still deserialize after fields are added; change
     * it only to reject them.
     */
    private static final long serialVersionUID = 1L;
    public String msgId;
    public String dispose; // 处理状态
    public String disposeName;
    public String userId;
    public String subUserId;
    public String siteId;
    public String url;
    public String visitorName;
    public String visitorPhone;
    public String visitorEmail;
    /**
     * Kept as raw JSON text; nothing in this class parses it.
     */
    public String visitorInfo; // json
    /**
     * voice has no setter and is assigned through the public field.
     */
    public VoiceEnty voice; // 语音留言

    /**
     * Address, save time and content go to BaseListItemBean; everything else is filled afterwards
     * through setters or fields.
     */
    public MsgListItemEntity(String visitorAddress, String timeSave, String content) {
        super(visitorAddress, timeSave, content);
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getDispose() {
        return dispose;
    }

    public void setDispose(String dispose) {
        this.dispose = dispose;
    }

    public void setDisposeName(String disposeName) {
        this.disposeName = disposeName;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setSubUserId(String subUserId) {
        this.subUserId = subUserId;
    }

    public String getSiteId() {
        return siteId;
    }

    public void setSiteId(String siteId) {
        this.siteId = siteId;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVisitorName(String visitorName) {
        this.visitorName = visitorName;
    }

    public void setVisitorPhone(String visitorPhone) {
        this.visitorPhone = visitorPhone;
    }

    public void setVisitorEmail(String visitorEmail) {
        this.visitorEmail = visitorEmail;
    }

    public void setVisitorInfo(String visitorInfo) {
        this.visitorInfo = visitorInfo;
    }
}
