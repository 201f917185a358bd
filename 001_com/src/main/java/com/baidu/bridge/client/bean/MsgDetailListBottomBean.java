/*
 * A detail-list row whose main text goes to the base class, plus a left-side label and an index.
 */
package com.baidu.bridge.client.bean;

public class MsgDetailListBottomBean extends BaseMsgDetailListItemBean
{
    private int    index;
    private String textLeft;

    public int getIndex()
    {
        return index;
    }

    public void setIndex(int index)
    {
        this.index = index;
    }

    public MsgDetailListBottomBean(String str)
    {
        super(str);
    }

    /**
     * The first argument is the base text and the second the label. DataManager passes a value
     * such as an area name first and a label such as "来源地区" second.
     */
    public MsgDetailListBottomBean(String textRight, String textLeft)
    {
        super(textRight);
        this.textLeft = textLeft;
    }

    public String getTextLeft()
    {
        return textLeft;
    }

    public void setTextLeft(String textLeft)
    {
        this.textLeft = textLeft;
    }

}
