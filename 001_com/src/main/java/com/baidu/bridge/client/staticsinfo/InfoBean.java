/*
 * Holds one statistics entry as two key/value pairs: the head pair names the group the entry
 * belongs to, and the foot pair is the detail appended under it, each rendered as key=value text.
 */
package com.baidu.bridge.client.staticsinfo;

/**
 * 统计信息实体类-bean类
 */
public class InfoBean {
    private String headKey;     //每条信息字符串组合的头
    private String headValue;
    private String footKey; //组合字符串的尾部key
    private String footValue; //组合字符串的尾部value

    public InfoBean(String headKey, String headValue, String footKey, String footValue) {
        this.headKey = headKey;
        this.headValue = headValue;
        this.footKey = footKey;
        this.footValue = footValue;
    }

    public String getHeadKey() {
        return headKey;
    }

    public void setHeadKey(String headKey) {
        this.headKey = headKey;
    }

    public String getHeadValue() {
        return headValue;
    }

    public void setHeadValue(String headValue) {
        this.headValue = headValue;
    }

    public String getFootKey() {
        return footKey;
    }

    public void setFootKey(String footKey) {
        this.footKey = footKey;
    }

    public String getFootValue() {
        return footValue;
    }

    public void setFootValue(String footValue) {
        this.footValue = footValue;
    }

    /**
     * Builds the grouping key used by StatusInfo, e.g. head op and login give "op=login"; a null
     * key or value appears as the text null.
     */
    public String getHeadString() {
        return headKey + "=" + headValue;
    }

    /**
     * Same key=value form for the detail, e.g. fos and 1 give "fos=1".
     */
    public String getFootString() {
        return footKey + "=" + footValue;
    }


}
