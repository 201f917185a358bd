/*
 * Reports an uploaded file to the chat server's sendfilestatus endpoint as a POST. It names the
 * file by bcsName, sent as both fid and bcsname, together with the token given at construction.
 * The session id, sequence number and site identifiers are read from the BRSession when the body
 * is built. The parser maps the reply's JSON "result" field to a BaseResponse retcode.
 */
package com.baidu.rigel.bridgeclient.request;

import com.baidu.rigel.domain.BRSession;
import com.baidu.rigel.util.StringUtil;
import com.baidu.rigel.volley.http.AbstractRequester;
import com.baidu.bridge.volley.http.BaseResponse;
import com.baidu.rigel.volley.http.HttpRequestData;
import com.baidu.rigel.volley.http.IParser;

import org.json.JSONObject;

public class BridgeSendFileRequest extends AbstractRequester {
    public static class SendFileReqParser implements IParser<BaseResponse> {
        @Override
        public BaseResponse parse(String str) {
            // A "result" of "ok" gives retcode 200, and any other string gives -3. A body that is
            // not JSON, or has no "result", makes the parse throw, and null is returned.
            BaseResponse response = null;
            try {
                JSONObject jsonObject = new JSONObject(str);
                String re = jsonObject.getString("result");
                if ("ok".equals(re)) {
                    response = new BaseResponse();
                    response.setRetcode(200);
                } else {
                    response = new BaseResponse();
                    response.setRetcode(-3);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }
    }

    private BRSession session;
    private String fileToken;
    private String bcsName;

    /**
     * The fileUrl argument is stored as fileToken and sent as the "token" parameter.
     */
    public BridgeSendFileRequest(String bcsName, BRSession session, String fileUrl) {
        this.session = session;
        this.fileToken = fileUrl;
        this.bcsName = bcsName;
    }

    @Override
    protected HttpRequestData createSendData() {
        String url = BridgeRequestData.WEBIM_URL + "sendfilestatus?";
        BridgeRequestData requestData = new BridgeRequestData(url);
        requestData.setGet(false);
        requestData.setAppUrl(false);
        requestData.setGet(false);

        // A new value from genRandomString8 is produced on every createSendData call, so repeated
        // bodies differ.
        requestData.addPostParam("_t", StringUtil.genRandomString8());
        requestData.addPostParam("username", session.site.getBridgeName());

        // Fixed values: an empty uri, type "img", size "0" and source "bcs", whatever the actual
        // file is.
        requestData.addPostParam("uri", "");

        requestData.addPostParam("type", "img");

        requestData.addPostParam("token", fileToken);

        requestData.addPostParam("source", "bcs");

        requestData.addPostParam("size", "0");

        requestData.addPostParam("session", session.sessionId);

        // seq is read when the body is built, not at construction, so it reflects the session's
        // value at send time.
        requestData.addPostParam("seq", session.seq + "");

        requestData.addPostParam("ready_for_download", "1");

        requestData.addPostParam("imuss", session.site.getBid());
        requestData.addPostParam("siteid", session.site.getSiteId());
        requestData.addPostParam("fid", bcsName);
        requestData.addPostParam("bcsname", bcsName);
        requestData.addPostParam("ucid", session.site.getUcid());
        requestData.addPostParam("version", "1.5");
        requestData.addPostParam("app_type", "na");

        return requestData;
    }

    @Override
    protected IParser<BaseResponse> createParser() {
        return new SendFileReqParser();
    }
}
