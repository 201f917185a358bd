/*
 * A detail-list row with base text and a check flag that stays false until setCheck is called.
 */
package com.baidu.bridge.client.bean;

public class SelectVoiceItemBean extends BaseMsgDetailListItemBean {
    private boolean isCheck;

    public SelectVoiceItemBean(String str) {
        super(str);
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }

}
