package com.baidu.bridge.client.bean;

/**
 * 留言详情中带图标的一行
 */
public class MsgDetailListItemBean extends BaseMsgDetailListItemBean
{
    /**
     * index and resId stay 0 until set. ItemFactory copies resId into size and index into count.
     */
    private int index;
    private int resId;

    public MsgDetailListItemBean(String str)
    {
        super(str);
    }

    public int getIndex()
    {
        return index;
    }

    public void setIndex(int index)
    {
        this.index = index;
    }

    public int getResId()
    {
        return resId;
    }

    public void setResId(int resId)
    {
        this.resId = resId;
    }
}
