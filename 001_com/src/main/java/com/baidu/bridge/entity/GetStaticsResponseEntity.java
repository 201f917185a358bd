/*
 * Statistics result: counts held as strings, plus per-area and per-keyword detail arrays.
 */
package com.baidu.bridge.entity;

public class GetStaticsResponseEntity {

    public String bookCount;
    public String chatCount;
    public AreaDetailEntity[] areaDetail;
    public String uvCount;
    public String pvCount;
    public KeyWordEntity[] keyWordDetail;

}
