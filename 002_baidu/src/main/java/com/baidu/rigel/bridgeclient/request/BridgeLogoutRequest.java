/*
 * Builds the logout call for a chat session and reads its reply. createSendData puts the
 * BRSession's site identifiers, sequence number and session id into GET parameters on the webim
 * logout endpoint. createParser supplies a parser that turns the JSON reply into a BaseResponse
 * with retcode 200 only when its result field equals "ok".
 */
package com.baidu.rigel.bridgeclient.request;

import com.baidu.rigel.domain.BRSession;
import com.baidu.rigel.util.AppLog;
import com.baidu.rigel.util.JudgmentUtil;
import com.baidu.rigel.util.StringUtil;
import com.baidu.rigel.volley.http.AbstractRequester;
import com.baidu.bridge.volley.http.BaseResponse;
import com.baidu.rigel.volley.http.HttpRequestData;
import com.baidu.rigel.volley.http.IParser;

import org.json.JSONException;
import org.json.JSONObject;

public class BridgeLogoutRequest extends AbstractRequester {
    /**
     * Read only when createSendData runs, so seq and sessionId are taken as they stand at send
     * time; session.site must be non-null by then.
     */
    private BRSession session;

    public BridgeLogoutRequest(BRSession session) {
        this.session = session;
    }

    @Override
    protected HttpRequestData createSendData() {
        String url = BridgeRequestData.WEBIM_URL + "logout";
        BridgeRequestData bd = new BridgeRequestData(url);
        bd.setAppUrl(true);
        bd.setGet(true);
        bd.setGzip(false);
        bd.addGetParam("imuss", session.site.getBid());
        bd.addGetParam("seq", session.seq + "");
        bd.addGetParam("session", session.sessionId);
        // A fresh random value from StringUtil each time the request is built.
        bd.addGetParam("_t", StringUtil.genRandomString8());
        bd.addGetParam("ucid", session.site.getUcid());
        bd.addPostParam("siteid", session.site.getSiteId());
        bd.addGetParam("version", "1.5");
        bd.addGetParam("app_type", "na");
        return bd;
    }

    @Override
    protected IParser<BaseResponse> createParser() {
        return new LogoutResParser();
    }

    public static class LogoutResParser implements IParser<BaseResponse> {

        @Override
        public BaseResponse parse(String json) {
            // Stays null for any reply other than result "ok". A malformed body or a missing
            // result key throws and is caught here, and any other result value skips the
            // assignment, so callers must handle a null response.
            BaseResponse resBaseRes = null;
            try {
                AppLog.info("wanges", "LogoutResParser json:" + json);
                JSONObject jsonObject = new JSONObject(json);
                String retCode = jsonObject.getString("result");
                if (JudgmentUtil.isNotEmpty(retCode) && "ok".equals(retCode)) {
                    resBaseRes = new BaseResponse();
                    resBaseRes.setRetcode(200);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return resBaseRes;
        }

    }
}
