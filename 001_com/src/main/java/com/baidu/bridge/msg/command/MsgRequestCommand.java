/*
 * Builds the command that sends one chat message from a ChatInformation record. Each constructor
 * fills the header fields from the record and the given uid. createCommandBody then turns the
 * record into an XML-like body chosen by displayMsgType: text, image, voice or position. The three
 * constructors differ in request key and protocol version, and the verified temporary-session form
 * adds four verification headers after the common ones. Text, voice and position messages are
 * marked for retry. On failure, onSendFailed marks the stored message unsent, notifies the UI and
 * counts a statistics event by message type and network.
 */
package com.baidu.bridge.msg.command;

import com.baidu.bridge.BridgeApplication;
import com.baidu.bridge.utils.IMIDUtil;
import com.baidu.bridge.database.MessageDBUtil;
import com.baidu.bridge.entity.ChatInformation;
import com.baidu.bridge.expression.ExpressionTable;
import com.baidu.bridge.ipc.UIEvent;
import com.baidu.bridge.msg.response.VerifyResponse;
import com.baidu.bridge.utils.LogUtil;
import com.baidu.bridge.utils.NetworkUtil;
import com.baidu.bridge.utils.StatUtil;
import com.baidu.rigel.util.StringUtil;

import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 发送消息命令格式
 */
public class MsgRequestCommand extends BaseCommand {
    private static final String TAG = "MsgRequestCommand";

    /**
     * Must be assigned before setCommandHead runs, because that method reads it at once; each
     * constructor sets it first for that reason.
     */
    public ChatInformation chatInformation = null;
    
    /**
     * Set only by the two temporary-session constructors; in this file it decides only whether the
     * verification headers are added.
     */
    private boolean isTempMsg;
    /**
     * Kept as given; the uid header sends its main id through IMIDUtil.getMainId, not this raw
     * value.
     */
    private long uid;

    private static final String REQUEST_KEY_TMSG = "tmsg_request";
    private static final String REQUEST_KEY_MSG = "msg_request";

    private static final String QUOTE_END = "\"";

    /**
     * 正常发送msg消息
     */
    public MsgRequestCommand(long uid, ChatInformation chatInformation) {
        // A normal message uses the msg_request key with version 1.4.
        super("msg", REQUEST_KEY_MSG, "1.4");
        this.chatInformation = chatInformation;
        this.uid = uid;
        this.setCommandHead();
    }

    /**
     * 发送临时会话消息
     */
    public MsgRequestCommand(long uid, ChatInformation chatInformation, boolean isTempMsg) {
        // A temporary-session message uses the tmsg_request key, also with version 1.4, and
        // carries no verification headers.
        super("msg", REQUEST_KEY_TMSG, "1.4");
        LogUtil.i(TAG, "isTempMsg::" + isTempMsg);
        this.chatInformation = chatInformation;
        this.uid = uid;
        this.isTempMsg = isTempMsg;
        this.setCommandHead();
    }

    /**
     * 使用验证信息以临时会话的方式发消息
     */
    public MsgRequestCommand(long uid, ChatInformation chatInformation, boolean isTempMsg,
            VerifyResponse verifyMsg) {
        // The verified temporary-session form keeps the tmsg_request key but declares version 1.3.
        super("msg", REQUEST_KEY_TMSG, "1.3");
        LogUtil.i(TAG, "isTempMsg::" + isTempMsg);
        this.chatInformation = chatInformation;
        this.uid = uid;
        this.isTempMsg = isTempMsg;
        this.setCommandHead();
        // verifyMsg is read only inside this branch, so a null verifyMsg is tolerated only when
        // isTempMsg is false.
        if (isTempMsg) {
            this.addCommandHead("v_url", verifyMsg.verifyUrl);
            this.addCommandHead("v_time", verifyMsg.verifyTime);
            this.addCommandHead("v_period", verifyMsg.verifyPeriod);
            this.addCommandHead("v_code", verifyMsg.verifyCode);
        }
    }

    /**
     * Writes the headers shared by all constructors. uid and from are reduced to main ids with
     * IMIDUtil.getMainId, while to is sent exactly as stored. The record's subid is written twice,
     * under subid and from_sub.
     */
    private void setCommandHead() {
        this.addCommandHead("sessionid", this.chatInformation.getSessionId());
        this.addCommandHead("is_muti_msg", "0"); // 多条消息标志
        this.addCommandHead("subid", String.valueOf(chatInformation.subid)); // 表示从哪个子账户那里发出来的；
        this.addCommandHead("type", String.valueOf(chatInformation.type));
        this.addCommandHead("uid",
                String.valueOf(IMIDUtil.getMainId(this.uid)));
        this.addCommandHead("from", String.valueOf(IMIDUtil.getMainId(this.chatInformation.from))); // 自己的ID
        this.addCommandHead("to", String.valueOf(this.chatInformation.to)); // 发送给的目标ID
        this.addCommandHead("time", String.valueOf(this.chatInformation.time)); // 时间字段
        this.addCommandHead("basemsgid",
                String.valueOf(this.chatInformation.basemsgid));
        this.addCommandHead("msgid", String.valueOf(this.chatInformation.msgid));
        this.addCommandHead("from_sub", String.valueOf(this.chatInformation.subid));
        this.addCommandHead("nextsubid", String.valueOf(this.chatInformation.nextsubid));
        this.addCommandHead("waitack", String.valueOf(this.chatInformation.waitack));
        // Only text (2), voice (9) and position (10) switch retry on; image messages (3) and any
        // other type keep the base class setting.
        int displayMsgType = this.chatInformation.displayMsgType;
        // 文本、语音、位置消息发送失败时重试
        if (displayMsgType == 2) {
            this.setRetry(true);
        } else if (displayMsgType == 9) {
            this.setRetry(true);
        } else if (displayMsgType == 10) {
            this.setRetry(true);
        }
    }

    /**
     * Returns null when the record has no URL, even for a text message. An unknown display type
     * gives an empty string. Otherwise the body comes from the builder matching displayMsgType.
     */
    @Override
    protected String createCommandBody() {
        LogUtil.i(TAG, "chatInformation:" + chatInformation.toString());
        String commandBody = null;
        if (chatInformation != null && chatInformation.getUrl() != null) {
            int displayMsgType = chatInformation.displayMsgType;
            // 文本类型
            if (displayMsgType == 2) {
                commandBody = makeTextMessage();
            }
            // 图片类型
            else if (displayMsgType == 3) {
                commandBody = makeImageMessage();
            }
            // 语音类型
            else if (displayMsgType == 9) {
                commandBody = makeVoiceMessage();
            } else if (displayMsgType == 10) { // 位置类型
                commandBody = makePositionMessage();
            } else {
                commandBody = "";
            }
        }

        return commandBody;
    }

    /**
     * Splits the display text into text and face elements. Bracketed tokens of one to three
     * characters count as faces only if ExpressionTable.expressions contains them; other tokens
     * stay in the text. Example: "hi[ab]", with "[ab]" in the table, yields text "hi" followed by
     * face "ab".
     */
    public String makeTextMessage() {
        String temp = chatInformation.getDisplayMsg();
        String flag = "([\\[].{1,3}])";
        // 将文字信息 和 免费表情信息分解出来
        StringBuffer stringBuffer = new StringBuffer(
                "<msg><font n=\"宋体\" s=\"10\" b=\"0\" i=\"0\" ul=\"0\" c=\"0\" cs=\"134\"/>");
        Pattern p = Pattern.compile(flag);
        // 开始匹配
        Matcher m = p.matcher(temp);
        m.groupCount();
        // 已找到符合的表情
        while (m.find()) {
            String str = m.group();
            boolean faceIs = Arrays.asList(ExpressionTable.expressions).contains(str);
            if (faceIs) {
                // 找到str前面的无表情的消息
                int index = temp.indexOf(str);
                // When the face starts the remainder, no empty text element is emitted before it.
                if (index != 0) {
                    LogUtil.d(TAG, "index :" + index);
                    String firstMsg = temp.substring(0, index);
                    String firstMessage = StringUtil.changeMessageForSend(firstMsg);
                    // 发送文本数据
                    stringBuffer.append("<text c=\"").append(firstMessage).append("\" />");
                    temp = temp.substring(index);
                }

                // 发送表情数据
                if (faceIs) {
                    // Both brackets are stripped so the face element carries only the inner name,
                    // e.g. "[ab]" becomes n="ab".
                    String faceString = str.replace("[", "").replace("]", "");
                    stringBuffer.append("<face n=\"").append(faceString).append("\"  />");
                    // Cutting the face off the front keeps the next indexOf and the trailing text
                    // starting after it.
                    temp = temp.substring(str.length());
                }
            }

        }

        // 发送剩余的文本
        if (temp.length() > 0 ) {
        	stringBuffer.append("<text c=\"").append(StringUtil.changeMessageForSend(temp)).append(
                    "\"    />");
        }

        stringBuffer.append("</msg>");
        LogUtil.i(TAG, stringBuffer.toString());
        return stringBuffer.toString();
    }

    /**
     * Wraps the voice reference in one text element marked type="voice" that carries the stored
     * name, token and voice length. The display text is inserted as is, without the escaping
     * applied to text messages.
     */
    public String makeVoiceMessage() {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("<msg><font n=\"宋体\" s=\"9\" c=\"0\" b=\"0\" i=\"0\" ul=\"0\"/>");
        stringBuffer.append("<text ");
        stringBuffer.append(" c=\"").append(chatInformation.getDisplayMsg()).append("\"      ");
        stringBuffer.append(" type=\"voice\"");
        stringBuffer.append(" bcsname=\"" + chatInformation.getBcsname() + "\"");
        stringBuffer.append(" token=\"" + chatInformation.getToken() + "\"");
        stringBuffer.append(" voice_length=\"" + chatInformation.getVoiceLength() + "\"    />");
        stringBuffer.append("</msg>");
        LogUtil.i(TAG, stringBuffer.toString());

        return stringBuffer.toString();
    }

    /**
     * The URL only gates the output: a URL that is empty after trimming gives an empty string.
     * Otherwise the body identifies the image by md5 and stored name, with fixed t and n
     * attributes, and the URL is not written into it.
     */
    public String makeImageMessage() {
        String fullFileName = chatInformation.getUrl(); // 文件名称 取path值
        fullFileName = fullFileName.trim();
        LogUtil.i(TAG, "fullFileName::" + fullFileName);
        StringBuffer stringBuffer = new StringBuffer("");
        if (fullFileName != null && !"".equals(fullFileName)) {
            String bcsName = chatInformation.getBcsname();
            String md5 = chatInformation.getMd5();
            stringBuffer = new StringBuffer("<msg>");
            stringBuffer
                    .append("<font n=\"宋体\" s=\"10\" b=\"0\" i=\"0\" ul=\"0\" c=\"0\" cs=\"134\"/>");
            stringBuffer.append("<img");
            stringBuffer.append(" md5=\"").append(md5).append("\"");
            stringBuffer.append(" bcsname=\"").append(bcsName).append("\"");
            stringBuffer.append(" source=\"bcs\" t=\"jpg\" n=\"Penguins\"/>");
            stringBuffer.append("<text c=\"\"/>");
            stringBuffer.append(" </msg>");
            LogUtil.i(TAG, stringBuffer.toString());
        }
        return stringBuffer.toString();
    }

    /**
     * Expects msgBody to read "name;caption". position[0] becomes n, and position[1] becomes the
     * title c unless it equals the placeholder "[位置]", in which case the name is reused. Example:
     * "Main St 5;[位置]" gives n and c both "Main St 5". A body without a semicolon makes
     * position[1] throw ArrayIndexOutOfBoundsException.
     */
    private String makePositionMessage() {
        StringBuffer stringBuffer = new StringBuffer("");
        String[] position = chatInformation.getMsgBody().split(";");
        String urlshort = chatInformation.getUrl(); // 缩短的URL
        String n = StringUtil.changeMessageForSend(position[0]);
        String c = StringUtil.changeMessageForSend(position[1].equals("[位置]")?n:position[1]);
        // The map link is built from latitude,longitude plus the escaped title and name. Its
        // ampersands are written pre-escaped as &amp; because the string is appended straight into
        // the ref_2 attribute.
        String url = "http://api.map.baidu.com/marker?location="
                + chatInformation.latitude + "," + chatInformation.longitude + "&amp;title="
                + c + "&amp;content=" + n
                + "&amp;output=html&amp;src=Baidu|BaiduBridge"; // 地图Url
        stringBuffer = new StringBuffer("<msg>");
        stringBuffer
                .append("<font n=\"宋体\" s=\"10\" b=\"0\" i=\"0\" ul=\"0\" c=\"0\" cs=\"134\"/>");
        stringBuffer.append("<text c=\"发送了地理位置：\"/>");
        stringBuffer.append("<url");
        stringBuffer.append(" ref=\"").append(urlshort).append("\""); //缩短的URL字段
        stringBuffer.append(" c=\"").append(c).append("\"");   //url的title 位置在哪里
        stringBuffer.append(" ref_2=\"").append(url).append("\"");
        // x carries longitude and y latitude, the reverse of the latitude,longitude order in the
        // link.
        stringBuffer.append(" x=\"").append(chatInformation.longitude).append("\"");
        stringBuffer.append(" y=\"").append(chatInformation.latitude).append("\"");
        // t是表示地图类型，n表示详细位置
        stringBuffer.append(" t=\"map\" n=\"").append(n).append("\"/>");
        stringBuffer.append(" </msg>");
        LogUtil.i(TAG, stringBuffer.toString());

        return stringBuffer.toString();
    }

    /**
     * Sending is allowed only while BridgeApplication.appStatus equals the single status value
     * compared here; any other status returns false.
     */
    @Override
    public boolean isBusinessReady() {
        // 应用处于可发送业务的状态
        return (BridgeApplication.appStatus == 131079);
    }

    /**
     * Writes a time header taken from the current clock in milliseconds.
     */
    public void changeTimeForTest() {// 为了测试
        this.addCommandHead("time", String.valueOf(System.currentTimeMillis())); // 时间字段
    }

    /**
     * Resets the stored message's sent status to 0 by its database id and fires UI notification 50
     * with that id cast to int. It then counts one event whose action name pairs the message type
     * with whether the current network is Wi-Fi. For a type other than 2, 3, 9 or 10 the action
     * name stays null but is still passed. Always returns true.
     */
    @Override
    public boolean onSendFailed() {
        MessageDBUtil.getDB().updateSentStatus(this.chatInformation.msgDbId, 0);
        UIEvent.getInstance().notifications(
                50, (int) this.chatInformation.msgDbId);
        int displayMsgType = chatInformation.displayMsgType;
        String actionName = null;
        boolean isWifi = NetworkUtil.isCurrentWifi();
        if (displayMsgType == 3) {
            if (isWifi) {
                actionName = "IMG_FAILED_WIFI";
            } else {
                actionName = "IMG_FAILED_OTHER";
            }
        } else if (displayMsgType == 9) {
            if (isWifi) {
                actionName = "VOICE_FAILED_WIFI";
            } else {
                actionName = "VOICE_FAILED_OTHER";
            }
        } else if (displayMsgType == 10) {
            if (isWifi) {
                actionName = "LOC_FAILED_WIFI";
            } else {
                actionName = "LOC_FAILED_OTHER";
            }
        } else if (displayMsgType == 2) {
            if (isWifi) {
                actionName = "TEXT_FAILED_WIFI";
            } else {
                actionName = "TEXT_FAILED_OTHER";
            }
        }
        StatUtil.countEvent("EYE_SEND_MSG", actionName);
        return true;
    }
}
