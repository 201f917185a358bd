/*
 * Builds a file-transfer progress command for an image kept in remote storage. The headers carry
 * sender and recipient taken from the ChatInformation, and the body is a single file_transfer
 * element. The record must be non-null at construction because setCommandHead reads it, while
 * createCommandBody returns an empty string for a null record.
 */
package com.baidu.bridge.msg.command;

import com.baidu.bridge.utils.IMIDUtil;
import com.baidu.bridge.entity.ChatInformation;
import com.baidu.bridge.utils.LogUtil;

public class SendFileCommand extends BaseCommand {

    private static final String TAG = "SendFileCommand";

    private long uid;
    private static final String QUOTE_END = "\"";

    private ChatInformation chatInformation = null;

    public SendFileCommand(long uid, ChatInformation chatInformation) {
        super("file", "progress", "1.1");
        this.uid = uid;
        this.chatInformation = chatInformation;
        setCommandHead();
    }

    @Override
    protected String createCommandBody() {
        // The stored name fills both fid and bcsname. uri is always empty, size is fixed at "0",
        // and the element is marked ready for download with type img.
        String command = "";
        if (chatInformation != null) {
            StringBuffer stringBuffer = new StringBuffer("<file_transfer ");
            stringBuffer.append("fid=")
                    .append(QUOTE_END)
                    .append(chatInformation.getBcsname())
                    .append(QUOTE_END);
            stringBuffer.append(" uri=")
                    .append(QUOTE_END)
                    .append(QUOTE_END);
            stringBuffer.append(" size=\"0\"")
                    .append(" ready_for_download=\"1\"");
            stringBuffer.append(" token=")
                    .append(QUOTE_END)
                    .append(chatInformation.getToken())
                    .append(QUOTE_END);
            stringBuffer.append(" bcsname=")
                    .append(QUOTE_END)
                    .append(chatInformation.getBcsname())
                    .append(QUOTE_END);
            stringBuffer.append(" source=\"bcs\" type=\"img\"/>");
            LogUtil.i(TAG, stringBuffer.toString());
            command = stringBuffer.toString();
        }

        return command;
    }

    /**
     * uid and from are reduced to main ids through IMIDUtil.getMainId; the record's subid is sent
     * twice, as sub_id and from_sub.
     */
    private void setCommandHead() {
        this.addCommandHead("uid",
                String.valueOf(IMIDUtil.getMainId(this.uid)));
        this.addCommandHead("sub_id", String.valueOf(this.chatInformation.subid));
        this.addCommandHead("from",
                String.valueOf(IMIDUtil.getMainId(this.chatInformation.from)));
        this.addCommandHead("from_sub",
                String.valueOf(this.chatInformation.subid));
        this.addCommandHead("to",
                String.valueOf(this.chatInformation.to));
    }

}
