/*
 * Requests an upload URL and token from the im endpoint for a file named by bcsName. That name is
 * generated for each instance unless setBcsName replaces it before the request data is built. The
 * parser returns a GetUploadResponse with retcode 200, url and token when status is "0". In the
 * other paths shown, it returns null.
 */
package com.baidu.rigel.bridgeclient.request;

import com.baidu.rigel.domain.BRSession;
import com.baidu.rigel.util.JudgmentUtil;
import com.baidu.rigel.util.Tools;
import com.android.volley.DefaultRetryPolicy;
import com.baidu.rigel.volley.http.AbstractRequester;
import com.baidu.bridge.volley.http.BaseResponse;
import com.baidu.rigel.volley.http.HttpRequestData;
import com.baidu.rigel.volley.http.IParser;

import org.json.JSONObject;

/**
 * 功能描述: 获取bcs文件的地址
 */
public class GetUploadUrlRequest<T> extends AbstractRequester {
    public static class GetUploadResponse extends BaseResponse {
        private String url;
        private String token;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

    }

    public static class GetUrlParser implements IParser<BaseResponse> {

        @Override
        public BaseResponse parse(String str) {
            // The result stays null when the status is not "0", or when the body is not JSON or
            // has no status.
            BaseResponse response = null;
            try {
                JSONObject jsonObject = new JSONObject(str);
                String re = jsonObject.getString("status");
                if (JudgmentUtil.isNotEmpty(re) && "0".equals(re)) {
                    response = new GetUploadResponse();
                    response.setRetcode(200);
                    JSONObject urlObj = jsonObject.getJSONObject("data");
                    String url = urlObj.getString("url");
                    String token = urlObj.getString("token");
                    ((GetUploadResponse) response).setToken(token);
                    ((GetUploadResponse) response).setUrl(url);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

    }

    /**
     * This initializer runs once per instance, so each request gets its own name at construction.
     * setBcsName must be called before createSendData for the new name to be sent.
     */
    private String bcsName = Tools.getRandomBcsName();
    private BRSession session;

    public GetUploadUrlRequest(BRSession session) {
        this.session = session;
    }

    public String getBcsName() {
        return bcsName;
    }

    public void setBcsName(String bcsName) {
        this.bcsName = bcsName;
    }

    @Override
    protected HttpRequestData createSendData() {
        String url = BridgeRequestData.WEBIM_URL + BridgeRequestData.URL_IM;
        BridgeRequestData requestData = new BridgeRequestData(url);

        requestData.setGet(false);
        requestData.setGzip(false);
        requestData.setAppUrl(false);
        // Volley policy: 6000 ms timeout and up to 3 retries, each one 50% longer (6000, 9000,
        // 13500, 20250 ms).
        requestData.setRetryPolicy(new DefaultRetryPolicy(6000, 3, 0.5f));
        requestData.addPostParam("module", "im");

        requestData.addPostParam("controller", "frontUrl");
        requestData.addPostParam("action", "uploadUrl");
        requestData.addPostParam("m", "PUT");
        // bcsName is sent as "file", so the same name must be used wherever the file is referred
        // to later.
        requestData.addPostParam("file", bcsName);
        requestData.addPostParam("ucid", session.site.getUcid());
        requestData.addPostParam("siteid", session.site.getSiteId());
        requestData.addPostParam("imuss", session.site.getBid());
        requestData.addPostParam("version", "1.5");
        requestData.addPostParam("app_type", "na");

        return requestData;
    }

    @Override
    protected IParser<BaseResponse> createParser() {
        return new GetUrlParser();
    }

}
