/*
 * Online-visitor model that passes account, display name and head URL up to ChatMessage, and adds
 * a mobile-client flag and a typing-status code.
 */
package com.baidu.bridge.entity;

import com.baidu.bridge.client.message.ChatMessage;

/**
 * 当前在线访客entity
 * 
 */
public class OnLineVisitorEnty extends ChatMessage {
    private static final long serialVersionUID = 1L;
    private boolean isMobile;//是否来自移动端
    /**
     * Defaults to 0, so a new visitor shows no typing hint until setIsStatus stores 1.
     */
    private int isStatus;//是否显示正在输入提示 1为正在输入，其它为取消
    
    public OnLineVisitorEnty(String account, String displayName, String headURL) {
        super(account, displayName, headURL);
    }

    public int getIsStatus() {
        return isStatus;
    }

    public boolean isMobile() {
        return isMobile;
    }

    public void setIsStatus(int isStatus) {
        this.isStatus = isStatus;
    }

    public void setMobile(boolean isMobile) {
        this.isMobile = isMobile;
    }

}
