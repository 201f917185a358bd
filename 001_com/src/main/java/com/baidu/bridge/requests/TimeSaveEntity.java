package com.baidu.bridge.requests;

/**
 * get msg list：留言时间范围。
 */
public class TimeSaveEntity {
    /**
     * Sent as given. Gson leaves out a bound that is null.
     */
    private String begin;
    private String end;

    public void setBegin(String begin) {
        this.begin = begin;
    }

    public void setEnd(String end) {
        this.end = end;
    }
}
