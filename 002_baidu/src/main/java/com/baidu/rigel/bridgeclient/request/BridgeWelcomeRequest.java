/*
 * Opens an anonymous chat connection by POSTing site identifiers and a caller-supplied seq to the
 * server's welcome path. The reply is parsed into a WelcomeResponse holding the session id and the
 * imuss value, which is stored as bid. As a side effect, the parser saves a "keep" value into
 * preferences. It marks success with retcode 200 and a failed or unreadable reply with status 2.
 */
package com.baidu.rigel.bridgeclient.request;

import com.baidu.rigel.domain.BRSession;
import com.baidu.rigel.util.AppLog;
import com.baidu.rigel.util.JudgmentUtil;
import com.baidu.rigel.util.PreferencesUtil;
import com.baidu.rigel.util.StringUtil;
import com.android.volley.DefaultRetryPolicy;
import com.baidu.rigel.volley.http.AbstractRequester;
import com.baidu.bridge.volley.http.BaseResponse;
import com.baidu.rigel.volley.http.HttpRequestData;
import com.baidu.rigel.volley.http.IParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述: 连接接口
 */
public class BridgeWelcomeRequest extends AbstractRequester {
    /**
     * 连接返回结果
     */
    public static class WelcomeResponse extends BaseResponse {
        /**
         * This holds the "imuss" field of the reply content.
         */
        private String bid;
        private String session;

        public String getBid() {
            return bid;
        }

        public void setBid(String bid) {
            this.bid = bid;
        }

        public String getSession() {
            return session;
        }

        public void setSession(String session) {
            this.session = session;
        }

    }

    public static class WelcomeParser implements IParser<BaseResponse> {

        @Override
        public BaseResponse parse(String str) {
            // The response is never null; failures are reported through its status instead.
            WelcomeResponse response = new WelcomeResponse();
            try {
                JSONObject jsonObject = new JSONObject(str);
                String result = jsonObject.getString("result");
                if ("ok".equals(result)) {
                    JSONObject content = jsonObject.getJSONObject("content");
                    String session = content.getString("session");
                    String bid = content.getString("imuss");
                    // optInt returns 0 when "keep" is absent or not numeric, so 0 means there is
                    // no value and keep_time stays unchanged. A keep of 30 stores 30. This runs
                    // before the session check, so it is saved even when the session is empty.
                    int keDisappear = content.optInt("keep");// 如果有这个值，保存
                    if (keDisappear != 0) {
                        PreferencesUtil.putInt("keep_time", keDisappear);
                    }
                    // If the result is "ok" but the session is empty, neither retcode nor status
                    // is set, so both keep BaseResponse's defaults.
                    if (JudgmentUtil.isNotEmpty(session)) {
                        response.setRetcode(200);
                        response.setSession(session);
                        response.setBid(bid);
                    }
                } else {
                    // A missing "result" throws at getString and also ends with status 2 through
                    // the catch blocks.
                    response.setStatus(2);
                    // 其他错误情况
                }

            } catch (JSONException e) {
                e.printStackTrace();
                response.setStatus(2);
            } catch (Exception e) {
                e.printStackTrace();
                response.setStatus(2);
            }
            return response;
        }
    }

    private BRSession session;// 站点和账号

    /**
     * seq is passed through unchanged as the "seq" post parameter.
     */
    private String seq;

    public BridgeWelcomeRequest(BRSession session, String seq) {
        super();
        this.session = session;
        this.seq = seq;
    }

    @Override
    protected HttpRequestData createSendData() {
        String url = BridgeRequestData.WEBIM_URL + BridgeRequestData.URL_WELCOME;
        BridgeRequestData requestData = new BridgeRequestData(url);
        // Volley policy: 2500 ms timeout and no retries.
        requestData.setRetryPolicy(new DefaultRetryPolicy(2500, 0, 0.2f));
        requestData.setAppUrl(true);
        requestData.setGet(false);
        requestData.setGzip(false);
        requestData.addPostParam("source", "0");
        requestData.addPostParam("anonym", "true");
        AppLog.info("AbstractRequester", "BridgeWelcomeRequest " + session.site.getBid());
        requestData.addPostParam("imuss", session.site.getBid());
        requestData.addPostParam("siteid", session.site.getSiteId());
        requestData.addPostParam("clienttype", "2");
        requestData.addPostParam("seq", seq);
        requestData.addPostParam("_t", StringUtil.genRandomString8());
        requestData.addPostParam("ucid", session.site.getUcid());
        requestData.addPostParam("version", "1.5");
        requestData.addPostParam("app_type", "na");
        return requestData;
    }

    @Override
    protected IParser<BaseResponse> createParser() {
        return new WelcomeParser();
    }

}
