/*
 * Acknowledges received messages by POSTing to the webim msgack endpoint. The constructor captures
 * the session, an acknowledgement id string and the session's current customer service entry.
 * createSendData then puts the site identifiers, the service sub id and the session's seq and id
 * into form parameters. The parser discards the reply.
 */
package com.baidu.rigel.bridgeclient.request;

import com.baidu.rigel.domain.BRSession;
import com.baidu.rigel.domain.CustomerService;
import com.baidu.rigel.util.JudgmentUtil;
import com.baidu.rigel.util.StringUtil;
import com.android.volley.DefaultRetryPolicy;
import com.baidu.rigel.volley.http.AbstractRequester;
import com.baidu.bridge.volley.http.BaseResponse;
import com.baidu.rigel.volley.http.HttpRequestData;
import com.baidu.rigel.volley.http.IParser;

public class BridgeMsgAckRequest extends AbstractRequester {
    public BridgeMsgAckRequest(BRSession session, String time) {
        this.session = session;
        this.time = time;
        // cs is captured here, so a later change to session.cs does not reach this request, while
        // seq and sessionId are read at send time.
        cs = session.cs;
    }

    private BRSession session;
    private String time;
    private CustomerService cs;

    @Override
    protected HttpRequestData createSendData() {
        String url = BridgeRequestData.WEBIM_URL + "msgack";
        BridgeRequestData bd = new BridgeRequestData(url);
        // 2500 ms initial timeout with up to 2 retries. Volley grows the timeout by half on each
        // retry, giving attempts of 2500, 3750 and 5625 ms.
        bd.setRetryPolicy(new DefaultRetryPolicy(2500, 2, 0.5f));
        bd.setAppUrl(true);
        bd.setGet(false);
        bd.setGzip(false);

        bd.addPostParam("imuss", session.site.getBid());
        bd.addPostParam("siteid", session.site.getSiteId());
        bd.addPostParam("from", "");
        bd.addPostParam("to", session.site.getBridgeName());
        bd.addPostParam("to_sub", cs.getSubId());
        bd.addPostParam("_t", StringUtil.genRandomString8());
        // ackid is always present, and it is sent as an empty string when isNotEmpty rejects time.
        if (JudgmentUtil.isNotEmpty(time)) {
            bd.addPostParam("ackid", time + "");
        } else {
            bd.addPostParam("ackid", "");
        }
        bd.addPostParam("seq", session.seq + "");
        bd.addPostParam("session", session.sessionId);
        bd.addPostParam("ucid", session.site.getUcid());
        bd.addPostParam("version", "1.5");
        bd.addPostParam("app_type", "na");
        return bd;
    }

    @Override
    protected IParser<BaseResponse> createParser() {
        return new AckParser();
    }

    public static class AckParser implements IParser<BaseResponse> {

        @Override
        public BaseResponse parse(String json) {
            // Returns a fresh BaseResponse without reading the body or setting a retcode.
            BaseResponse baseRes = new BaseResponse();
            return baseRes;
        }
    }
}
