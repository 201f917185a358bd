/*
 * Builds a GET request to the chat server's Refresh.php endpoint, with the site identifiers from
 * the session and a fixed callback name as query parameters. Its parser ignores the reply body and
 * returns null.
 */
package com.baidu.rigel.bridgeclient.request;

import com.baidu.rigel.domain.BRSession;
import com.android.volley.DefaultRetryPolicy;
import com.baidu.rigel.volley.http.AbstractRequester;
import com.baidu.bridge.volley.http.BaseResponse;
import com.baidu.rigel.volley.http.HttpRequestData;
import com.baidu.rigel.volley.http.IParser;

public class BridgeRefreshRequest extends AbstractRequester {
    public static class RefreshParser implements IParser<BaseResponse> {
        @Override
        public BaseResponse parse(String json) {
            return null;
        }
    }

    private BRSession session;

    public BridgeRefreshRequest(BRSession session) {
        this.session = session;
    }

    @Override
    protected HttpRequestData createSendData() {

        // The base URL already ends in '?', so when getUrl adds parameters it finds the '?' and
        // appends them directly.
        String url = BridgeRequestData.WEBIM_URL + "Refresh.php?";
        BridgeRequestData requestData = new BridgeRequestData(url);
        // Volley policy: 5000 ms timeout and zero retries, so the 0.2 backoff multiplier never
        // applies.
        requestData.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 0.2f));
        requestData.setGzip(false);

        requestData.addGetParam("callback", "BridgeRcv.handleRefresh");
        requestData.addGetParam("bid", session.site.getBid());
        requestData.addGetParam("imuss", session.site.getBid());
        requestData.addGetParam("siteid", session.site.getSiteId());
        // The current time in milliseconds changes with each call, so each refresh URL differs.
        requestData.addGetParam("t", System.currentTimeMillis() + "");
        requestData.addGetParam("ucid", session.site.getUcid());
        requestData.addGetParam("version", "1.5");
        requestData.addGetParam("app_type", "na");
        return requestData;
    }

    @Override
    protected IParser<BaseResponse> createParser() {
        return new RefreshParser();
    }
}
