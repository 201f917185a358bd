package com.baidu.bridge.client.bean;

/**
 * 留言详情等列表中一行的基类bean: 一行文字
 */
public class BaseMsgDetailListItemBean
{
    /**
     * Set once in the constructor, with no setter.
     */
    private String text;

    public BaseMsgDetailListItemBean(String text)
    {
        this.text = text;
    }

    public String getText()
    {
        return text;
    }
}
