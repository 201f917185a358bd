/*
 * Sends a message-statistics beacon as a GET to the statlog stat.gif endpoint. createSendData
 * writes the counters of a StatHelper.Msi into query parameters, along with the site identifiers,
 * a timestamp and the app name from ChatConfig. The Msi is the one given to the constructor, or is
 * taken from StatHelper when absent. The parser ignores the reply and reports success.
 */
package com.baidu.rigel.bridgeclient.request;

import com.baidu.rigel.bridgeclient.ChatConfig;
import com.baidu.rigel.util.StatHelper;
import com.android.volley.DefaultRetryPolicy;
import com.baidu.rigel.volley.http.AbstractRequester;
import com.baidu.bridge.volley.http.BaseResponse;
import com.baidu.rigel.volley.http.HttpRequestData;
import com.baidu.rigel.volley.http.IParser;

public class BridgeMsiStatRequest extends AbstractRequester {
    private StatHelper.Msi msi;

    public BridgeMsiStatRequest(StatHelper.Msi msiData) {
        this.msi = msiData;
    }

    @Override
    protected HttpRequestData createSendData() {
        String url = BridgeRequestData.QIAO_V3_URL + "statlog/stat.gif";
        BridgeRequestData bd = new BridgeRequestData(url);
        bd.setAppUrl(true);
        bd.setGet(true);
        bd.setGzip(false);
        // 2500 ms timeout with one retry; Volley raises the second attempt's timeout by half, to
        // 3750 ms.
        bd.setRetryPolicy(new DefaultRetryPolicy(2500, 1, 0.5f));
        // fall back to the current message statistics when none were given
        if (msi == null) {
            // Stored in the field, so rebuilding this request sends the same Msi object again.
            msi = StatHelper.getStatHelper().getMsi();
        }

        bd.addGetParam("name", msi.name);
        bd.addGetParam("tc", msi.tc + "");
        bd.addGetParam("ts", msi.ts + "");
        bd.addGetParam("vc", msi.vc + "");
        bd.addGetParam("vs", msi.vs + "");
        bd.addGetParam("ic", msi.ic + "");
        bd.addGetParam("is", msi.is + "");
        bd.addGetParam("pc", msi.pc + "");
        bd.addGetParam("ps", msi.ps + "");
        bd.addGetParam("fc", msi.fc + "");
        // dc is the one field converted with toString instead of string concatenation, so it must
        // be non-null here or the build throws NullPointerException.
        bd.addGetParam("dc", msi.dc.toString());

        bd.addGetParam("bid", msi.bid);
        bd.addGetParam("siteid", msi.siteId);

        bd.addGetParam("type", "na");
        bd.addGetParam("version", "1.5");
        bd.addGetParam("t", System.currentTimeMillis() + "");
        bd.addGetParam("ucid", msi.ucid);
        bd.addGetParam("app", ChatConfig.getInstance().getAppname());
        return bd;
    }

    @Override
    protected IParser<BaseResponse> createParser() {
        return new StatParser();
    }

    public static class StatParser implements IParser<BaseResponse> {

        @Override
        public BaseResponse parse(String json) {
            // The response is fixed at 200 whatever the body holds.
            return new BaseResponse(200);
        }

    }

}
