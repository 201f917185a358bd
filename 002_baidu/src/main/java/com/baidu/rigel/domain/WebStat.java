package com.baidu.rigel.domain;

/** Visit counters of a site (table web_stat). */
public class WebStat {
    /**
     * A plain holder: strings start null, counters and times 0, and setters store values
     * unchecked.
     */
    private String siteId;
    private int lc;
    private String fs;
    private String ls;
    private long ftime;
    private long ltime;
    private String bid;

    public String getSiteId() {
        return siteId;
    }

    public void setSiteId(String siteId) {
        this.siteId = siteId;
    }

    public int getLc() {
        return lc;
    }

    public void setLc(int lc) {
        this.lc = lc;
    }

    public String getFs() {
        return fs;
    }

    public void setFs(String fs) {
        this.fs = fs;
    }

    public String getLs() {
        return ls;
    }

    public void setLs(String ls) {
        this.ls = ls;
    }

    public long getFtime() {
        return ftime;
    }

    public void setFtime(long ftime) {
        this.ftime = ftime;
    }

    public long getLtime() {
        return ltime;
    }

    public void setLtime(long ltime) {
        this.ltime = ltime;
    }

    public String getBid() {
        return bid;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    @Override
    public String toString() {
        // Lists every field, for logging.
        return "WebStat [siteId=" + siteId + ", lc=" + lc + ", fs=" + fs + ", ls=" + ls + ", ftime=" + ftime
                + ", ltime=" + ltime + ", bid=" + bid + "]";
    }
}
