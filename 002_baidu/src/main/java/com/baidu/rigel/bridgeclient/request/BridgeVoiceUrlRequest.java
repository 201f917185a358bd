/*
 * Asks the chat server's im endpoint for a download URL for a stored audio file named by bcsname
 * and a token. The parser reads status and data.url from the JSON reply. It decodes the URL once
 * if it arrives percent-encoded, and returns a VoiceUrlResponse whose url stays null on any other
 * outcome. Both nested types are inner, not static, classes, so each instance is tied to an
 * enclosing request object.
 */
package com.baidu.rigel.bridgeclient.request;

import com.baidu.rigel.domain.BRSession;
import com.baidu.rigel.util.AppLog;
import com.android.volley.DefaultRetryPolicy;
import com.baidu.rigel.volley.http.AbstractRequester;
import com.baidu.bridge.volley.http.BaseResponse;
import com.baidu.rigel.volley.http.HttpRequestData;
import com.baidu.rigel.volley.http.IParser;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述: 将发送文件的url转换为可以下载的url
 */
public class BridgeVoiceUrlRequest extends AbstractRequester {

    public class BridgeVoiceUrlParser implements IParser<BaseResponse> {
        @Override
        public BaseResponse parse(String str) {
            AppLog.info("BridgeVoiceUrlRequest", "BridgeVoiceUrlRequest json:" + str);
            // The response is created up front and is returned even on failure. Success is seen by
            // a non-null getUrl, not by a non-null response, and no retcode is set here.
            VoiceUrlResponse response = new VoiceUrlResponse();
            try {
                JSONObject jsonObject = new JSONObject(str);

                int status = jsonObject.getInt("status");
                // Only status 0 reads the data. Any other status returns the empty response.
                if (status == 0) {
                    JSONObject dataObject = jsonObject.getJSONObject("data");
                    // org.json's getJSONObject throws instead of returning null, so a missing
                    // "data" ends in the JSONException catch.
                    if (dataObject != null) {
                        String url = dataObject.getString("url");
                        if (url.contains("http%3A%2F%2F") || url.contains("https%3A%2F%2F")) {
                            try {
                                url = URLDecoder.decode(url, "UTF-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }

                        response.setUrl(url);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

    }

    public class VoiceUrlResponse extends BaseResponse {
        private String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    private String bcsname;
    private String token;
    private BRSession session;

    public BridgeVoiceUrlRequest(String bcsname, String token, BRSession session) {
        this.bcsname = bcsname;
        this.token = token;
        this.session = session;
    }

    @Override
    protected HttpRequestData createSendData() {
        String url = BridgeRequestData.WEBIM_URL + BridgeRequestData.URL_IM;
        BridgeRequestData bigMsgRequestData = new BridgeRequestData(url);
        // Volley policy: 2500 ms timeout and up to 2 retries, with the timeout growing by half
        // each time (2500, 3750, 5625 ms).
        bigMsgRequestData.setRetryPolicy(new DefaultRetryPolicy(2500, 2, 0.5f));
        bigMsgRequestData.setGzip(false);
        bigMsgRequestData.setGet(false);

        bigMsgRequestData.addPostParam("module", "im");
        bigMsgRequestData.addPostParam("controller", "frontUrl");
        bigMsgRequestData.addPostParam("action", "downloadUrl");
        bigMsgRequestData.addPostParam("type", "audio");
        // The stored object name goes out as "file", and the token comes from the caller.
        bigMsgRequestData.addPostParam("file", bcsname);
        bigMsgRequestData.addPostParam("token", token);

        bigMsgRequestData.addPostParam("siteid", session.site.getSiteId());
        bigMsgRequestData.addPostParam("ucid", session.site.getUcid());
        bigMsgRequestData.addPostParam("version", "1.5");
        bigMsgRequestData.addPostParam("app_type", "na");
        AppLog.info("BridgeVoiceUrlRequest", "BridgeVoiceUrlRequest bcsname:" + bcsname);
        return bigMsgRequestData;
    }

    @Override
    protected IParser<BaseResponse> createParser() {
        return new BridgeVoiceUrlParser();
    }
}
