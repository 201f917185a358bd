package com.baidu.bridge.requests;

import com.baidu.bridge.utils.ConfigWriter;
import com.baidu.bridge.volley.http.AbstractRequester;
import com.baidu.bridge.volley.http.BaseResponse;
import com.baidu.bridge.volley.http.HttpRequestData;
import com.baidu.bridge.volley.http.IParser;
import com.baidu.bridge.volley.http.JsonParser;

/** Asks the web host for the download url of a chat file (image or voice) by its bcs name. */
public class GetDownloadUrlRequest extends AbstractRequester {
    /**
     * Sent as the type parameter: 0 none, 1 picture, 2 voice.
     */
    public static final int TYPE_NONE = 0;
    public static final int TYPE_PIC = 1;
    public static final int TYPE_VOICE = 2;

    private final String bcsName;
    private final int type;

    public GetDownloadUrlRequest(String bcsName, int type) {
        this.bcsName = bcsName;
        this.type = type;
    }

    @Override
    protected IParser<BaseResponse> createParser() {
        return new JsonParser(GetDownloadUrlResponse.class);
    }

    @Override
    protected HttpRequestData createSendData() {
        HttpRequestData data = new HttpRequestData();
        data.setGet(true);
        // bcsName is appended without encoding, so it must already be valid in a query. For
        // example, bcsName "a.jpg" with TYPE_PIC gives "...&file=a.jpg&type=1".
        data.setUrl("http://" + ConfigWriter.getInstance().getWebServer() + ":" + ConfigWriter.getInstance().getWebPort()
                + "/v3/?module=im&controller=fileFront&action=downloadUrl&file=" + bcsName + "&type=" + type);
        return data;
    }

    public static class GetDownloadUrlResponse extends BaseResponse {
        public Data data;

        public Data getData() {
            return data;
        }

        @Override
        public boolean isSuccess() {
            // Both the base check and a status of exactly 0 must hold.
            return super.isSuccess() && getStatus() == 0;
        }

        public static class Data {
            public String url;

            public String getUrl() {
                return url;
            }
        }
    }
}
