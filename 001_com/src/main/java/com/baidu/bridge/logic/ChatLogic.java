/*
 * Sends chat messages and file transfers through the network queue, matches each reply to its
 * local message, and writes the send result back to the message and conversation tables. Each send
 * method stores the sequence number from NetManager.enqueue in pendingMsgDbIds, keyed to the local
 * message row id. handle later removes that entry when the matching reply arrives and calls
 * updateSentStatus, which saves the status and posts bus events. The single shared instance also
 * holds pendingInfo, seq and validated, and every send overwrites them, so the verify reply path
 * resends whichever message was set last. Image sends decode and cache the picture and send the
 * chat message, then pass the upload on to ChatUploadCallback.
 */
package com.baidu.bridge.logic;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import com.baidu.bridge.BridgeApplication;
import com.baidu.bridge.R;
import com.baidu.bridge.data.ImidUtil;
import com.baidu.bridge.data.UserManager;
import com.baidu.bridge.activities.Chat;
import com.baidu.bridge.database.ConversationDBUtil;
import com.baidu.bridge.database.DataBaseUtil;
import com.baidu.bridge.database.MessageDBUtil;
import com.baidu.bridge.entity.ChatInformation;
import com.baidu.bridge.entity.ChatInformation.ImageItem;
import com.baidu.bridge.entity.Conversation;
import com.baidu.bridge.entity.Friends;
import com.baidu.bridge.entity.MessageChat;
import com.baidu.bridge.entity.Visitor;
import com.baidu.bridge.bus.MessageSender;
import com.baidu.bridge.msg.common.ResponseCode;
import com.baidu.bridge.msg.request.BaseRequest;
import com.baidu.bridge.msg.request.ContactQueryRequest;
import com.baidu.bridge.msg.request.FileProgressRequest;
import com.baidu.bridge.msg.request.MessageType;
import com.baidu.bridge.msg.request.MsgRequest;
import com.baidu.bridge.msg.request.TempSessionRequest;
import com.baidu.bridge.msg.response.BaseResponse;
import com.baidu.bridge.msg.response.ChatMsgSendResponse;
import com.baidu.bridge.msg.response.ContactQueryResponse;
import com.baidu.bridge.msg.response.VerifyResponse;
import com.baidu.bridge.net.NetManager;
import com.baidu.bridge.net.ResponseHandler;
import com.baidu.bridge.requests.GetUploadUrlRequest;
import com.baidu.bridge.utils.CommonUtils;
import com.baidu.bridge.utils.Logger;
import com.baidu.bridge.utils.NetworkUtil2;
import com.baidu.bridge.utils.StatHelper2;
import com.baidu.bridge.utils.StringUtils;
import com.baidu.bridge.view.image.ChatFileUploader;
import com.common.image.BitmapDecodeUtil;
import com.common.image.BitmapManagerUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class ChatLogic implements ResponseHandler {
    /**
     * Created lazily, under the class lock, by getInstance.
     */
    private static ChatLogic instance = null;
    /**
     * Maps a request sequence number (a Long from enqueue) to the local message row id (a Long).
     * Send methods add entries, and handle removes one when a msg or tmsg reply carries that seq.
     * The map is raw, so values are cast back to Long when removed.
     */
    private HashMap pendingMsgDbIds = new HashMap();
    /**
     * Sequence numbers of contact queries from requestStrangerInfo; handle acts on a contact query
     * reply only if its seq is in this set.
     */
    private HashSet strangerSeqs = new HashSet();
    /**
     * Message most recently passed to any send method; the verify branch of handle resends it.
     */
    private ChatInformation pendingInfo;
    private long fromUid;
    /**
     * Result of the last enqueue, which is negative when enqueue fails; the verify branch of
     * handle acts only on a reply whose seq equals this value.
     */
    public long seq;
    private long chatImid;
    /**
     * Holds the coninfo argument of the last sendChatMessage call; forwardChat,
     * resendPendingMessages, uploadImage and the verify path pass it back as coninfo.
     */
    private boolean validated = false;
    /**
     * Set in the verify branch of handle to the last reply whose seq matched.
     */
    public static VerifyResponse lastVerifyResponse = null;

    private ChatLogic() {
    }

    public static ChatLogic getInstance() {
        // The class lock keeps concurrent first calls from creating two instances; the return
        // reads the field after the lock is released.
        synchronized (ChatLogic.class) {
            if (instance == null)
                instance = new ChatLogic();
        }

        return instance;
    }

    /**
     * Saves the send result for message row msgDbId and notifies listeners. Status 1 is what
     * handle passes on success; any other status takes the failure branch. Image rows (display
     * type 3) keep their stored sent status here, and on success they also skip the conversation
     * update and event 49; PutImageCallback does those steps for images once the upload ends. On
     * failure the conversation gets send status 2, event 50 carries the row id and statusCode, and
     * a failure statistic is logged by type and network. Example: a voice message failing off
     * Wi-Fi logs VOICE_FAILED_OTHER.
     */
    public static void updateSentStatus(long msgDbId, int status,
            DataBaseUtil db, int statusCode) {
        // Both casts require db to be a MessageDBUtil; any other DataBaseUtil throws
        // ClassCastException.
        MessageChat data = (MessageChat) ((MessageDBUtil) db).getById(msgDbId);
        if (data != null) {
            // 显示类型：3 图片，9 语音，10 位置，2 文本
            if (data.getDisplayMsgType() != 3) {
                data.setSentStatus(status);
                db.updateByColumnObject("_id", data, msgDbId);
            }
            switch (status) {
                case 1:
                    if (data.getDisplayMsgType() != 3) {
                        ConversationDBUtil.getInstance().updateSendStatus(0,
                                msgDbId);
                        MessageSender.getInstance().sendWhatArg(
                                49, (int) msgDbId);
                    }
                    // Even after a successful send, a CHAT_LEAVE or CHAT_TRANFER code sets the
                    // opposite visitor to status 5 and posts event 71 with that uid as a string.
                    if (statusCode == ResponseCode.CHAT_LEAVE.getCode() ||
                            statusCode == ResponseCode.CHAT_TRANFER.getCode()) {
                        VisitorManager.getInstance().updateVisitorStatus(data.getOppositeUid(), 5);
                        MessageSender.getInstance().sendString(71, String.valueOf(data.getOppositeUid()));
                    }
                    break;
                default:
                    ConversationDBUtil.getInstance().updateSendStatus(2,
                            msgDbId);
                    MessageSender.getInstance().sendWhatArgs(
                            50, (int) msgDbId, statusCode);

                    // 后台统计消息发送失败事件
                    int msgType = data.getDisplayMsgType();
                    boolean isWifi = NetworkUtil2.isWifiConnected();
                    // Stays null for display types other than 3, 9, 10 and 2, and is sent as the
                    // label anyway.
                    String eyeLabel = null;

                    if (msgType == 3) {
                        eyeLabel = isWifi ? "IMG_FAILED_WIFI" :
                            "IMG_FAILED_OTHER";
                    } else if (msgType == 9) {
                        eyeLabel = isWifi ? "VOICE_FAILED_WIFI" :
                            "VOICE_FAILED_OTHER";
                    } else if (msgType == 10) {
                        eyeLabel = isWifi ? "LOC_FAILED_WIFI" :
                            "LOC_FAILED_OTHER";
                    } else if (msgType == 2) {
                        eyeLabel = isWifi ? "TEXT_FAILED_WIFI" :
                            "TEXT_FAILED_OTHER";
                    }

                    StatHelper2.onEventWithLabel("EYE_SEND_MSG", eyeLabel);
            }
        }
    }

    /**
     * Builds an outgoing ChatInformation from a stored message: imid is the sender, the message's
     * opposite uid is the recipient, and waitack is fixed at 120. The display name comes from the
     * friend contacts when the recipient id fits in 32 bits and from the visitor list otherwise.
     * If neither lookup finds an entry, the name is left unset.
     */
    public static ChatInformation buildChatInformation(long imid, long msgDbId,
            MessageChat message) {
        ChatInformation chatInfo = new ChatInformation();
        chatInfo.setDisplayMsg(message.getDisplayMsg());
        chatInfo.from = imid;
        chatInfo.to = message.getOppositeUid();
        chatInfo.subid = ImidUtil.getSubid(imid);
        chatInfo.time = message.getMsgCtime();
        chatInfo.type = message.getMsgType();
        chatInfo.waitack = 120;
        chatInfo.setMsgBody(message.getDisplayMsg());
        chatInfo.setHeadURL(message.getHeadURL());
        chatInfo.setSentStatus(message.getSentStatus());
        chatInfo.setMsgCtime(message.getMsgCtime());
        chatInfo.setDisplayTime(message.getDisplayTime());
        chatInfo.setUrl(message.getUrl());
        chatInfo.setBcsname(message.getBcsname());
        chatInfo.setToken(message.getToken());
        chatInfo.setSessionId(message.getSessionId());
        chatInfo.longitude = message.getLongitude();
        chatInfo.latitude = message.getLatitude();
        chatInfo.setUrlSafety(message.getUrlSafety());
        chatInfo.setSystemMsgType(message.getSystemMsgType());

        String displayName = "";
        if (!ImidUtil.isOver32Bit(chatInfo.to)) {
            if (FriendUpdateLogic.getInstance().getContact(chatInfo.to) != null) {
                displayName = FriendUpdateLogic.getInstance()
                        .getContact(chatInfo.to).getShowName();
                chatInfo.setDisplayName(displayName);
            }
        } else {
            Visitor vi = VisitorManager.getInstance().getVisitor(chatInfo.to);
            if (vi != null) {
                chatInfo.setDisplayName(vi.getShowName());
            }
        }

        chatInfo.setOppositeUid(chatInfo.to);
        chatInfo.setDisplayMsgType(message.getDisplayMsgType());
        chatInfo.setDisplayImageType(message.getDisplayImgType());
        chatInfo.setMsgInOut(message.isInOut());
        chatInfo.setMsgDbId(msgDbId);
        chatInfo.setMsgType(message.getMsgType());

        // Only voice messages (display type 9) copy their duration into the result.
        if (message.getDisplayMsgType() == 9) {
            chatInfo.setBcsname(message.getBcsname());
            chatInfo.setVoiceLength(message.getVoiceDuration());
        }

        return chatInfo;
    }

    /**
     * Sets send status 2 on the conversation row for the message and posts event 4124 with
     * chatInfo as its payload; the message row itself is left as it is. It is package-private so
     * the upload callbacks can call it when getting the URL, the PUT or the md5 check fails.
     */
    final void notifyUploadFailed(ChatInformation chatInfo) {
        ConversationDBUtil.getInstance().updateSendStatus(2,
                chatInfo.msgDbId);
        MessageSender.getInstance().sendMessage(
                4124, 0, 0, chatInfo, null);
    }

    public long saveMessage(MessageChat message) {
        MessageDBUtil msgDB = MessageDBUtil.getInstance();
        // The new row id is written back into the message, narrowed to int, before saveChat
        // receives it; the full long id is returned.
        long msgDbId = msgDB.insert3(message);
        message.setMsgId((int) msgDbId);

        ConversationLogic.getInstance().saveChat(message);
        return msgDbId;
    }

    /**
     * Reads one message row and maps it to a ChatInformation. The in/out flag is always inverted:
     * a stored isInOut of true gives msgInOut false, and false gives true, whatever
     * reverseMsgInOut says. If the message belongs to the chat now open (Chat.chatImid), it is
     * marked read and written back to both the conversation and message tables. Returns null when
     * no row exists for msgDbId.
     */
    public ChatInformation loadChatInformation(long msgDbId,
            boolean reverseMsgInOut) {
        MessageDBUtil msgDB = MessageDBUtil.getInstance();

        MessageChat message = (MessageChat) msgDB.getById(msgDbId);
        if (message != null) {
            ChatInformation chatInfo = new ChatInformation();
            chatInfo.setHeadURL(message.getHeadURL());
            chatInfo.setMsgBody(message.getMsgBody());
            chatInfo.setMsgCtime(message.getMsgCtime());
            chatInfo.setSentStatus(message.getSentStatus());
            chatInfo.setDisplayTime(message.getDisplayTime());
            chatInfo.setUrl(message.getUrl());
            chatInfo.setBcsname(message.getBcsname());
            chatInfo.setVoiceLength(message.getVoiceDuration());

            if (message.isInOut()) {
                chatInfo.setMsgInOut(false);
            } else {
                chatInfo.setMsgInOut(true);
            }

            chatInfo.setDisplayMsg(message.getDisplayMsg());
            chatInfo.setDisplayName(message.getDisplayName());
            chatInfo.setOppositeUid(message.getOppositeUid());
            chatInfo.setDisplayImageType(message.getDisplayImgType());
            chatInfo.setDisplayMsgType(message.getDisplayMsgType());
            chatInfo.longitude = message.getLongitude();
            chatInfo.latitude = message.getLatitude();
            chatInfo.setUrlSafety(message.getUrlSafety());

            if (Chat.chatImid == message.getOppositeUid()) {
                message.setReadOrNot(true);
                message.setDisplayMsg(message.getDisplayMsg());

                ConversationLogic.getInstance().saveSentChat(message);
                msgDB.updateByColumnObject("_id", message,
                        msgDbId);
            }

            return chatInfo;
        } else {
            return null;
        }
    }

    /**
     * Batch form of loadChatInformation over the rows getMessagesByIds returns for ids; it also
     * copies fromsub and the row id, and it skips null entries. Output order follows the query
     * result.
     */
    public List loadMessages(String ids, boolean reverseMsgInOut) {
        MessageDBUtil msgDB = MessageDBUtil.getInstance();
        List messages = msgDB.getMessagesByIds(ids);

        List infos = new ArrayList();

        for (Iterator iter = messages.iterator(); iter.hasNext();) {
            MessageChat message = (MessageChat) iter.next();

            if (message != null) {
                ChatInformation chatInfo = new ChatInformation();

                chatInfo.setHeadURL(message.getHeadURL());
                chatInfo.setMsgBody(message.getMsgBody());
                chatInfo.setMsgCtime(message.getMsgCtime());
                chatInfo.setSentStatus(message.getSentStatus());
                chatInfo.setDisplayTime(message.getDisplayTime());
                chatInfo.setUrl(message.getUrl());
                chatInfo.setBcsname(message.getBcsname());
                chatInfo.setVoiceLength(message.getVoiceDuration());

                if (message.isInOut()) {
                    chatInfo.setMsgInOut(false);
                } else {
                    chatInfo.setMsgInOut(true);
                }

                chatInfo.setFromsub(message.getFromSub());
                chatInfo.setDisplayMsg(message.getDisplayMsg());
                chatInfo.setDisplayName(message.getDisplayName());
                chatInfo.setOppositeUid(message.getOppositeUid());
                chatInfo.setDisplayImageType(message.getDisplayImgType());
                chatInfo.setMsgDbId(message.getMsgId());
                chatInfo.setDisplayMsgType(message.getDisplayMsgType());
                chatInfo.longitude = message.getLongitude();
                chatInfo.latitude = message.getLatitude();
                chatInfo.setUrlSafety(message.getUrlSafety());

                // In the open chat, display types 8 and 9 are not marked read, and type 8 rows are
                // not written back to the message table; every row in the open chat still goes to
                // saveSentChat.
                if (Chat.chatImid == message.getOppositeUid()) {
                    if (message.getDisplayMsgType() != 8 &&
                            message.getDisplayMsgType() != 9) {
                        message.setReadOrNot(true);
                    }

                    message.setDisplayMsg(message.getDisplayMsg());
                    ConversationLogic.getInstance().saveSentChat(message);

                    if (message.getDisplayMsgType() != 8) {
                        msgDB.updateByColumnObject("_id",
                                message, message.getMsgId());
                    }
                }

                infos.add(chatInfo);
            }
        }

        return infos;
    }

    /**
     * Of the failing enqueue results, only -3 posts an event (66); other values pass without a
     * notice.
     */
    public void handleSendError(long result) {
        if (result == -3L) {
            MessageSender.getInstance().sendWhat(66);
        }
    }

    /**
     * Resends with chatInfo's own from and to ids. The stored validated flag is passed as coninfo
     * and isVisitor as validated, and no verify reply is given, so sendChatMessage uses a
     * MsgRequest form without a reply.
     */
    public void forwardChat(ChatInformation chatInfo) {
        getInstance().sendChatMessage(chatInfo.from, chatInfo, chatInfo.to,
                validated, chatInfo.isVisitor, null);
    }

    /**
     * Handles a network reply according to its command and superCommand pair. msg and tmsg replies
     * are matched to a pending message by seq, and a seq that is not pending is ignored. Verify
     * replies count only for the latest seq, and contact query replies only for seqs in
     * strangerSeqs. task_begin replies are not matched at all.
     */
    @Override
    public void handle(BaseResponse data) {
        // 消息返回
        if ("msg_request".equals(data.command)
                && "msg".equals(data.superCommand)) {
            // The entry is removed before the status update, so a repeated reply with the same seq
            // finds nothing and is dropped.
            if (pendingMsgDbIds.containsKey(data.seq)) {
                long msgDbId = ((Long) pendingMsgDbIds.remove(data.seq))
                        .longValue();

                ChatMsgSendResponse chatMsgSendResponse = (ChatMsgSendResponse)data;
                Logger.info("ChatLogic", chatMsgSendResponse.toString());
                // Counts as success when the typed code is SUCCESS or the base code is
                // NEW_SESSION; a null code takes the failure branch, which reports IM_UNKNOWN.
                if ((chatMsgSendResponse.code != null && chatMsgSendResponse.code == ResponseCode.SUCCESS) || data.code == ResponseCode.NEW_SESSION) {
                    updateSentStatus(msgDbId, 1,
                            MessageDBUtil.getInstance(),
                            chatMsgSendResponse.code.getCode());
                } else {
                    updateSentStatus(msgDbId, 0,
                            MessageDBUtil.getInstance(),
                            chatMsgSendResponse.code != null ? chatMsgSendResponse.code.getCode()
                                    : ResponseCode.IM_UNKNOWN.getCode());
                }

            }
        } else if ("tmsg_request".equals(data.command)
                && "msg".equals(data.superCommand)) {
            // Only tmsg replies of type A, in any letter case, are acted on.
            if ("A".equalsIgnoreCase(data.type)) {

                if (pendingMsgDbIds.containsKey(data.seq)) {
                    long msgDbId = ((Long) pendingMsgDbIds.remove(data.seq))
                            .longValue();
                    Logger.debug("ChatLogic", "tmsg_request:data.seq::"
                            + data.seq + ":seq:" + seq + ":msgDbId:" + msgDbId);
                    // Unlike msg replies, CHAT_LEAVE and CHAT_TRANFER count as delivered here, so
                    // updateSentStatus receives those codes and updates the visitor.
                    if ((data.code != null && data.code == ResponseCode.SUCCESS) || data.code == ResponseCode.NEW_SESSION ||
                            data.code == ResponseCode.CHAT_LEAVE || data.code == ResponseCode.CHAT_TRANFER) {
                            updateSentStatus(msgDbId,
                                1,
                                MessageDBUtil.getInstance(), data.code.getCode());
                    } else {
                        updateSentStatus(msgDbId, 0,
                                MessageDBUtil.getInstance(),
                                data.code != null ? data.code.getCode()
                                : ResponseCode.IM_UNKNOWN.getCode());
                    }
                    
                }
            }

        }else if ("verify".equals(data.command)
                && "security".equals(data.superCommand)) {
            Logger.debug("ChatLogic", "security:data.seq::"
                    + data.seq + ":seq:" + seq);
            if (data.seq == seq) {
                VerifyResponse vr = (VerifyResponse) data;
                lastVerifyResponse = vr;
                // Fetches the original request from NetManager by seq; the cast requires it to be
                // a TempSessionRequest.
                TempSessionRequest command = (TempSessionRequest)NetManager.getInstance().getCommand(vr.seq);
                Logger.debug("ChatLogic", "command::"
                        + command.toString() + ":vr:" + vr);
                // A verify-code temp session has three outcomes. With a code present, pendingInfo
                // is resent with the reply attached; validated 0 passes the check in
                // sendWithValidation, so it enqueues. With a verify URL instead, the URL is
                // persisted through LoginLogic. With neither, event 50 is posted.
                if (command.type == MessageType.VerifyCodeTmpSession) {
                    if (vr.verifyCode != null) {
                        // 说明验证码有效,需要发送发送会话请求
                        sendWithValidation(UserManager.getInstance()
                                .getImid64(), pendingInfo, Chat.chatImid,
                                validated, 0, vr);

                    } else if (!StringUtils.isEmpty(vr.verifyUrl)) {
                        LoginLogic.getInstance().persistString(vr.verifyUrl);

                    } else {
                        MessageSender.getInstance().sendWhat(
                                50);
                    }

                }
            }
        } else if ("query".equals(data.command)
                && "contact".equals(data.superCommand)) {
            if (strangerSeqs != null && !strangerSeqs.isEmpty()
                    && strangerSeqs.contains(data.seq)) {
                // Removing the seq first means each query reply is acted on only once; only
                // SUCCESS with a non-empty contact list posts event 69, carrying the first
                // contact's imId.
                strangerSeqs.remove(data.seq);
                ResponseCode code = data.code != null ? data.code : ResponseCode.IM_UNKNOWN;
                switch (code) {
                    case SUCCESS:
                        ContactQueryResponse response = (ContactQueryResponse)data;
                        List<Friends> strangers = response.contactList;
                        if (strangers.size() > 0) {
                            Friends s = strangers.get(0);
                            MessageSender.getInstance().sendMessage(
                                    69, 0, 0,
                                    Long.valueOf(s.imId), null);
                        }
                        break;

                }
            }
        } else if ("task_begin".equals(data.command) && "sub_account".equals(data.superCommand))  {
            // Posted for every task_begin reply; no seq is checked.
            MessageSender.getInstance().sendWhat(71);
        }
    }

    /**
     * Enqueues a FileProgressRequest for msg and records its seq against the message row, but only
     * when the app is ready and the session is logged in. Returns false when the app is not ready,
     * when offline (after posting event 52 with the no-network text), or when enqueue returns a
     * negative number. Returns true when the request is enqueued, and also when imid is 0, in
     * which case nothing is sent.
     */
    public boolean sendFile(long imid, ChatInformation msg, long chatImid) {

        fromUid = imid;
        this.chatImid = chatImid;
        pendingInfo = msg;

        boolean ret = false;
        // 判断连接,弹出提示
        boolean connected = NetworkUtil2.isLoggedInNetwork();
        Logger.info("ChatLogic", "sendChatInfo：发送文件传输：" + connected);

        if (BridgeApplication.isAppReady()) {
            if (!NetworkUtil2.isLoggedInNetwork()) {
                // 在界面显示提示信息,不应该在这里进行界面的跳转
                MessageSender.getInstance().sendString(
                        52,
                        BridgeApplication.appContext.getResources().getString(
                                R.string.chat_net_null));

            } else {
                // 验证成功,开始发送消息
                if (imid != 0) {
                    long result = sendRequest(new FileProgressRequest(imid,
                            msg));
                    seq = result;
                    if (result < 0) {
                        handleSendError(result);
                        return ret;
                    }
                    pendingMsgDbIds.put(result, Long.valueOf(msg
                            .getMsgDbId()));
                }
                ret = true;
            }

        }
        return ret;
    }

    /**
     * Sends msg with a verify reply attached. It enqueues a MsgRequest, flagged true, only when
     * fromUid is non-zero, validated is not 1 and response is non-null; otherwise, if online, it
     * returns true without sending. Returns false when offline (after posting event 52) or when
     * enqueue returns 0 or less.
     */
    public boolean sendWithValidation(long fromUid, ChatInformation msg, long chatImid, boolean coninfo,  int validated, VerifyResponse response) {
        this.fromUid = fromUid;
        this.chatImid = chatImid;
        pendingInfo = msg;

        boolean ret = false;
        // 判断连接,弹出提示
        boolean connected = NetworkUtil2.isLoggedInNetwork();
        Logger.info("ChatLogic", "sendChatInfo：发送聊天信息：" + connected +
                "::validated::" + validated);

        if (!NetworkUtil2.isLoggedInNetwork()) {
            // 在界面显示提示信息,不应该在这里进行界面的跳转
            MessageSender.getInstance().sendString(
                    52,
                    BridgeApplication.appContext.getResources().getString(
                            R.string.chat_net_null));

        } else {
            // 验证成功,开始发送消息
            if (fromUid != 0 && validated != 1 && response != null) {
                long result = sendRequest(new MsgRequest(fromUid,
                        msg, true, response));
                seq = result;
                pendingMsgDbIds.put(result, Long.valueOf(msg
                        .getMsgDbId()));
                // A result of 0 counts as failure here and goes to handleSendError, while
                // sendChatMessage treats 0 as success.
                if (result > 0) {
                    ret = true;
                } else {
                    handleSendError(result);
                }

            } else {
                ret = true;
            }
        }
        return ret;
    }
    
    /**
     * Main send path. It first stores coninfo in the validated field, then enqueues one
     * MsgRequest. The request carries the verify reply when response is non-null and validated is
     * true; otherwise it uses the three-argument form when validated is true, else the plain form.
     * Connectivity is only logged, never checked. Returns false only for a negative enqueue
     * result; with fromUid 0 nothing is sent and true is returned.
     */
    public boolean sendChatMessage(long fromUid, ChatInformation msg, long chatImid, boolean coninfo,  boolean validated, VerifyResponse response) {
        this.fromUid = fromUid;
        this.chatImid = chatImid;
        pendingInfo = msg;
        this.validated = coninfo;

        boolean connected = NetworkUtil2.isLoggedInNetwork();
        Logger.info("ChatLogic", "sendChatInfo ： 发送聊天信息：" + connected +
                "::validated::" + validated + ":chatImid:" + chatImid);

        if (fromUid != 0) {
            // 验证成功,开始发送消息
            if (response != null && validated) {
                long result = sendRequest(new MsgRequest(fromUid,
                        msg, validated, response));
                seq = result;
                pendingMsgDbIds.put(result, Long.valueOf(msg
                        .getMsgDbId()));
                Logger.info("ChatLogic", "seq::" + Long.valueOf(result) +
                        "::msg.getMsgDbId()::" + msg.getMsgDbId());

                // A result of 0 counts as success on this branch.
                return result >= 0;
            }

            long result = 0;
            if (validated) {
                result = sendRequest(new MsgRequest(fromUid,
                        msg, validated));

            } else {
                result = sendRequest(new MsgRequest(fromUid,
                        msg));
            }
            seq = result;
            pendingMsgDbIds.put(result, Long.valueOf(msg
                    .getMsgDbId()));
            Logger.info("ChatLogic", "seq::" + Long.valueOf(result) +
                    "::msg.getMsgDbId()::" + msg.getMsgDbId());

            if (result < 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Enqueues request on NetManager and returns the result unchanged. It also counts the send as
     * a success or failure and logs an EYE_SEND_MSG event labeled by display type and network.
     * Requests that are not a MsgRequest, such as FileProgressRequest, always get TEXT_WIFI or
     * TEXT_OTHER, as do MsgRequests whose type is not 3, 9, 10 or 2. Example: an image MsgRequest
     * sent on Wi-Fi logs IMG_WIFI.
     */
    private long sendRequest(BaseRequest request) {
        long result = NetManager.getInstance().enqueue(request);
        // Only results above 0 count as a successful send in the statistic.
        if (result > 0) {
            StatHelper2.onMessageSend();
        } else {
            StatHelper2.onMessageSendFail();
        }

        // 后台统计消息发送次数
        String eyeLabel;
        int msgType;
        boolean isWifi = NetworkUtil2.isWifiConnected();
        eyeLabel = isWifi ? "TEXT_WIFI" : "TEXT_OTHER";

        if (request instanceof MsgRequest) {
            MsgRequest msgRequest = (MsgRequest) request;

             msgType = msgRequest.chatInfo.getDisplayMsgType();

            // 显示类型：3 图片，9 语音，10 位置，2 文本
            if (msgType == 3) {
                eyeLabel = isWifi ? "IMG_WIFI" :
                    "IMG_OTHER";
            } else if (msgType == 9) {
                eyeLabel = isWifi ? "VOICE_WIFI" :
                    "VOICE_OTHER";
            } else if (msgType == 10) {
                eyeLabel = isWifi ? "LOC_WIFI" :
                    "LOC_OTHER";
            } else if (msgType == 2) {
                eyeLabel = isWifi ? "TEXT_WIFI" :
                    "TEXT_OTHER";
            }

            StatHelper2.onEventWithLabel("EYE_SEND_MSG", eyeLabel);
        } else {
            StatHelper2.onEventWithLabel("EYE_SEND_MSG", eyeLabel);
        }

        return result;
    }

    /**
     * Goes through every conversation and resends the outgoing messages returned by
     * getUnsentMessages with flag "0". Each ChatInformation is rebuilt from the stored row with
     * the current user's imid. The list is walked from its last index to its first. Outgoing
     * messages whose body contains [图片] are skipped. Each resend passes true as validated and no
     * verify reply, so sendChatMessage uses the three-argument MsgRequest.
     */
    public void resendPendingMessages() {
        long imid = UserManager.getInstance().getImid64();

        List conversations = ConversationDBUtil.getInstance()
                .getAllConversations();
        if (conversations != null) {
            List<MessageChat> messageList;

            for (Iterator iter = conversations.iterator(); iter.hasNext();) {
                Conversation conversation = (Conversation) iter.next();
                long oppositeUid = conversation.getOppositeUid();

                messageList = MessageDBUtil.getInstance().getUnsentMessages(
                        oppositeUid, "0");
                if (messageList.size() > 0) {
                    // 消息队列中未发送出去消息需要重新发送
                    for (int i = messageList.size() - 1; i >= 0; --i) {

                        MessageChat message = (MessageChat) messageList.get(i);
                        if (message.isInOut() && !message.getMsgBody().contains("[图片]") ) {
                            ChatInformation chatInfo = ChatLogic.buildChatInformation(
                                    imid, message.getMsgId(), message);
                            ChatLogic.getInstance().sendChatMessage(
                                    imid, chatInfo, oppositeUid,
                                    validated, true, null);
                        }

                    }
                }
            }
        }
    }

    /**
     * Enqueues a contact query and keeps its seq, so handle can post event 69 with the first
     * returned contact's imId.
     */
    public void requestStrangerInfo(long strangerId) {
        Logger.debug("ChatLogic", "stranger::" + strangerId);
        strangerSeqs.add(NetManager.getInstance().enqueue(
                new ContactQueryRequest(strangerId)));
    }

    /**
     * Decodes the image at chatInfo's url at half resolution: with inSampleSize 2, a 2000x1500
     * file becomes 1000x750. It caches the bitmap under bcsname and re-encodes it as a quality-100
     * JPEG into the bytes to upload. It then records the decoded size in an ImageItem, sends the
     * chat message with the md5 of bcsname, and asks for an upload URL; ChatUploadCallback carries
     * on from there. If decoding returns null, nothing is sent and no failure is posted.
     */
    public void uploadImage(ChatInformation chatInfo) {
        String url = chatInfo.getUrl();
        String bcsname = chatInfo.getBcsname();  
        long fromUid = chatInfo.from;
        long toUid = chatInfo.to;
        boolean isVisitor = chatInfo.isVisitor;

        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inSampleSize = 2;
        
        Bitmap bm;
        
        bm = BitmapDecodeUtil.decodeFile(url, opt);

        if (bm != null) {
        	try {
        		ChatFileUploader.getInstance().getCache().put(bcsname, bm);
			} catch (IOException e) {
				e.printStackTrace();
			}
        	
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            // The compressed bytes are taken out before the bitmap is recycled below, so the
            // upload does not need bm.
            final byte[] bis = baos.toByteArray();
            try {
                baos.close();
            } catch (Exception ex) {
                Logger.error("ChatLogic", ex.toString());
            }

            ImageItem itemSmall = new ImageItem(bcsname);

            itemSmall.srcRect = new Rect(0, 0, bm.getWidth(),
                    bm.getHeight());
            chatInfo.setImageItem(itemSmall);

            BitmapFactory.Options bmOpts = new BitmapFactory.Options();
            bmOpts.inSampleSize = BitmapManagerUtil.findOptimalLargeSampleSize(
                    bm, bmOpts);
            // Recycled only after its bytes, size and sample size have been read; nothing later in
            // the method touches bm.
            bm.recycle();
            String md5 = null;
            
            GetUploadUrlRequest quTokReq = new GetUploadUrlRequest();
            quTokReq.setBcsName(bcsname);
            // The md5 is of the bcsname string, not of the image bytes; PutImageCallback treats an
            // empty md5 as a failed upload.
            md5 = CommonUtils.md5(bcsname);
            chatInfo.setMd5(md5);
            // The chat message is sent before the upload starts; sendFile runs later, from
            // PutImageCallback, once the PUT succeeds.
            getInstance().sendChatMessage(fromUid, chatInfo, toUid,
                    validated, isVisitor, null);

            final ChatUploadCallback callback = new ChatUploadCallback(this, bis, chatInfo, md5, fromUid, toUid);
            quTokReq.startRequest(callback);
        }
    }
}
