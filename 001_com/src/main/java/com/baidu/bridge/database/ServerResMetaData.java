/*
 * Names a database table and its columns as constants, plus integer codes for the kind of value a
 * row holds and for the category it belongs to.
 */
package com.baidu.bridge.database;

public class ServerResMetaData {
    public static final String TABLE_NAME = "serverres";
    public static final String RES_ID     = "_id";
    public static final String CATEGORY   = "category";
    public static final String TIMESTAMP  = "ts";
    public static final String NUMBER     = "number";
    public static final String TYPE       = "type";
    public static final String KEY        = "key";
    public static final String DATA       = "data";

    /**
     * Value-kind codes start at 1, so a stored zero matches none of them.
     */
    public static final int     TYPE_INT    = 1;
    public static final int     TYPE_STRING = 2;
    public static final int     TYPE_JSON   = 3;
    
    /**
     * Category codes also start at 1 and are numbered apart from the value-kind codes.
     */
    public static final int CATEGORY_AUTOWORD = 1;
    public static final int CATEGORY_COMMONWORD = 2;
}
