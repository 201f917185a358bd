/*
 * Builds a file "progress" request (version 1.1) for an image held in bcs storage. The constructor
 * stores uid and chat info, then copies routing fields into headers. buildBody renders one
 * <file_transfer> element from the chat info's bcs name and token, logs it and returns it.
 */
package com.baidu.bridge.msg.request;

import com.baidu.bridge.entity.ChatInformation;
import com.baidu.bridge.utils.Logger;

public class FileProgressRequest extends BaseRequest {

    private long uid;
    
    private ChatInformation chatInfo;

    public FileProgressRequest(long uid, ChatInformation chatInfo) {

        super("file", "progress", "1.1");

        this.uid = uid;
        
        this.chatInfo = chatInfo;

        this.putTransferParams();
    }

    /**
     * chatInfo is dereferenced here, so it must be non-null at construction. sub_id and from_sub
     * both take chatInfo.subid.
     */
    private void putTransferParams() {

        addHeader("uid", com.baidu.bridge.data.ImidUtil.getImid(uid) + "");
        addHeader("sub_id", chatInfo.subid + "");
        addHeader("from", com.baidu.bridge.data.ImidUtil.getImid(chatInfo.from) + "");
        addHeader("from_sub", chatInfo.subid + "");
        addHeader("to", chatInfo.to + "");
    }

    @Override
    protected String buildBody() {

        String data = "";

        // Without chat info the body is empty, so toPacketString writes no content-length or
        // content-type lines.
        if (chatInfo != null) {

            StringBuffer sb = new StringBuffer();
            sb.append("<file_transfer ");
            sb.append("fid=").append("\"").append(chatInfo.getBcsname()).append("\"");
            // uri and size are fixed to empty and 0. The file is identified by bcsname, which is
            // also used as fid, and by the token.
            sb.append(" uri=").append("\"").append("\"");
            sb.append(" size=\"").append("0").append("\"");
            sb.append(" ready_for_download=\"").append("1").append("\"");
            sb.append(" token=").append("\"").append(chatInfo.getToken()).append("\"");
            sb.append(" bcsname=").append("\"").append(chatInfo.getBcsname()).append("\"");
            sb.append(" source=\"bcs\" type=\"img\"/>");
            Logger.info("SendFileCommand", sb.toString());

            data = sb.toString();
        }

        return data;
    }

}
