/*
 * Adds a click flag, a sort tag and an online state to BaseListItemBean. All three are plain
 * fields that start as false or null until set.
 */
package com.baidu.bridge.client.bean;

/**
 * 对即时通讯回话框中用到的bean增加了相关东西（如：在线状态等，子类）
 * 
 */
public class MsgListItemBean extends BaseListItemBean
{

    /**
     * Passes the address, time and content unchanged to BaseListItemBean.
     */
    public MsgListItemBean(String visitorAddress, String timeSave, String content)
    {
        super(visitorAddress, timeSave, content);
    }

    // 点击此item信息是否要去掉角标.
    private boolean isClick;

    public boolean isClick()
    {
        return isClick;
    }

    public void setClick(boolean isClick)
    {
        this.isClick = isClick;
    }

    // strTag随意变动，用于排序时用到。
    private String strTag;
    // 在线状态
    private String strState;

    public String getStrTag()
    {
        return strTag;
    }

    public void setStrTag(String strTag)
    {
        this.strTag = strTag;
    }

    public String getStrState()
    {
        return strState;
    }

    public void setStrState(String strState)
    {
        this.strState = strState;
    }

}
