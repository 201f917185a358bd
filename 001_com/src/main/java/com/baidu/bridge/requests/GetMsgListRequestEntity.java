package com.baidu.bridge.requests;

/**
 * get msg list：请求实体，以json发送。
 */
public class GetMsgListRequestEntity {
    /**
     * Gson sends these fields by name. Ints that are never set go out as 0.
     */
    private int dispose;
    private PageInforEntity pageInfo;
    private TimeSaveEntity timeSave;
    private int[] siteIds;

    public void setDispose(int dispose) {
        this.dispose = dispose;
    }

    public void setPageInfo(PageInforEntity pageInfo) {
        this.pageInfo = pageInfo;
    }

    public void setTimeSave(TimeSaveEntity timeSave) {
        this.timeSave = timeSave;
    }

    public void setSiteIds(int[] siteIds) {
        this.siteIds = siteIds;
    }
}
