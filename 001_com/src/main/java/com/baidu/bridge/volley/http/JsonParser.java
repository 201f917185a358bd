/*
 * Uses Gson to map a JSON body onto the BaseResponse subclass chosen by the caller.
 */
package com.baidu.bridge.volley.http;

import android.text.TextUtils;

import com.baidu.bridge.utils.LogUtil;
import com.google.gson.Gson;

/**
 * Json数据解析类
 */
public class JsonParser implements IParser<BaseResponse> {
    private Class<?> mClazz;

    public JsonParser(Class<?> clazz) {
        this.mClazz = clazz;
    }

    @Override
    public BaseResponse parse(String data, int protocol) {
        // For an empty or null body, Gson is skipped and this default with ERR_CODE_PARSE is
        // returned. A Gson failure returns null, which AbstractRequester also turns into
        // ERR_CODE_PARSE.
        BaseResponse res = new BaseResponse();
        res.setRetcode(BaseResponse.ERR_CODE_PARSE);
        LogUtil.i("JsonParser", data);
        try {
            if (!TextUtils.isEmpty(data)) {
                // The class passed to the constructor must be BaseResponse or a subclass of it;
                // otherwise the cast throws and the exception is handled as a parse failure.
                res = (BaseResponse) new Gson().fromJson(data, this.mClazz);
                res.setRetcode(BaseResponse.RET_CODE_SUCCESS);
            }
        } catch (Exception e) {
            LogUtil.e("JsonParser", "exception while parsing json string", e);
            res = null;
        }
        return res;
    }

}
