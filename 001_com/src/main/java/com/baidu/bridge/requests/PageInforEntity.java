package com.baidu.bridge.requests;

/**
 * get msg list：分页信息。
 */
public class PageInforEntity {
    /**
     * Sent by field name. A page or size that is never set goes out as 0.
     */
    private int page;
    private int size;

    public void setPage(int page) {
        this.page = page;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
