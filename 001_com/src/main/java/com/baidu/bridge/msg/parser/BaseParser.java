/*
 * Turns a JSON response text into a BaseEntity that holds the status and the optional message.
 * When a parser interface is given, it also holds the objects that interface builds from the data
 * field.
 */
package com.baidu.bridge.msg.parser;

import android.text.TextUtils;

import com.baidu.bridge.entity.BaseEntity;
import com.baidu.bridge.listener.BaseParserInterface;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseParser {
    /** 操作成功失败标志 */
    public static final String STATUS = "status";
    /** json数据中data对应的value  ,可能是个数组，也可能是个对象*/
    public static final String DATA = "data";
    /** json数据中msg对应的value */
    public static final String MSG = "msg";

    public BaseParser(){
    }

    /**
     * 数据json数据解析成实体对象
     * @param response 需要解析的response数据
     * @param interfaze 用户解析实体对象   {@link BaseParserInterface}
     */
    public BaseEntity paserResponse(String response,BaseParserInterface interfaze) {
        BaseEntity responseEntity = new BaseEntity();
        try {
            JSONObject mJsonParser = new JSONObject(response);
            responseEntity.setStatus(mJsonParser.getInt(STATUS));
            if (mJsonParser.has(MSG)) {
                responseEntity.setStatusText(mJsonParser.getString(MSG));
            }
            String strData = "";
            if (mJsonParser.has(DATA)) {
                strData = mJsonParser.getString(DATA);
            }

            // Object data stays unset when the data field is absent or empty, and also when
            // interfaze is null.
            if (!TextUtils.isEmpty(strData)) {
                // data体有数据添加实体数据数组
                if (interfaze != null){
                    responseEntity.setObjectData(interfaze.parserDataToObjectArray(strData));
                }
            }
        } catch (JSONException e) {
        }
        return responseEntity;
    }

}
