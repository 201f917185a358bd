/*
 * Sends a failure-statistics beacon as a GET to the statlog stat.gif endpoint. createSendData
 * copies the counters and identifiers of a StatHelper.Msf into query parameters. The Msf is the
 * one given to the constructor, or is taken from StatHelper when none was given. The parser
 * ignores the reply and always reports success.
 */
package com.baidu.rigel.bridgeclient.request;

import com.baidu.rigel.bridgeclient.ChatConfig;
import com.baidu.rigel.domain.BRSession;
import com.baidu.rigel.util.StatHelper;
import com.android.volley.DefaultRetryPolicy;
import com.baidu.rigel.volley.http.AbstractRequester;
import com.baidu.bridge.volley.http.BaseResponse;
import com.baidu.rigel.volley.http.HttpRequestData;
import com.baidu.rigel.volley.http.IParser;

public class BridgeMsfStatRequest extends AbstractRequester {
    private StatHelper.Msf msf;
    private BRSession session;

    public BridgeMsfStatRequest(StatHelper.Msf msfData) {
        this.msf = msfData;
    }

    @Override
    protected HttpRequestData createSendData() {
        String url = BridgeRequestData.QIAO_V3_URL + "statlog/stat.gif";
        BridgeRequestData bd = new BridgeRequestData(url);
        bd.setAppUrl(true);
        bd.setGet(true);
        bd.setGzip(false);
        // Volley policy with a 2500 ms timeout and zero retries, so only one attempt is made; the
        // 0.5 backoff multiplier has no effect without a retry.
        bd.setRetryPolicy(new DefaultRetryPolicy(2500, 0, 0.5f));
        // fall back to the current failure statistics when none were given
        if (msf == null) {
            // The fallback is stored in the field, so a later rebuild of this request reuses the
            // same Msf object instead of fetching it again.
            msf = StatHelper.getStatHelper().getMsf();
        }

        bd.addGetParam("name", msf.name);
        bd.addGetParam("tc", msf.txtCount + "");
        bd.addGetParam("vc", msf.voiceCount + "");
        bd.addGetParam("pc", msf.picCount + "");

        bd.addGetParam("bid", msf.bid);
        bd.addGetParam("siteid", msf.siteId);
        bd.addGetParam("type", "na");
        bd.addGetParam("version", "1.5");
        // Current epoch milliseconds, which gives each beacon URL a distinct value.
        bd.addGetParam("t", System.currentTimeMillis() + "");
        bd.addGetParam("ucid", msf.ucid);

        bd.addGetParam("app", ChatConfig.getInstance().getAppname());
        return bd;
    }

    @Override
    protected IParser<BaseResponse> createParser() {
        return new FailStatParser();
    }

    public static class FailStatParser implements IParser<BaseResponse> {

        @Override
        public BaseResponse parse(String json) {
            // The body is never read; even an empty string yields a 200 response.
            return new BaseResponse(200);
        }

    }

}
