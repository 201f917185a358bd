/*
 * Receives server notifications and turns incoming chat messages into stored MessageChat rows,
 * system notifications and bus messages. handle routes by superCommand and command. Push counts
 * are forwarded, "msg"/"tmsg_request" goes through dispatchByType to handleMessage, and file
 * progress for a bcs name missing from the upload queue is forwarded. handleMessage parses the
 * message XML into maps and classifies each as text, voice, location or image. It inserts one row
 * per map, shows a notification, and for images starts an ImageUrlCallback request that later
 * calls notifyImageMessage or onMessageIgnored. After the loop it notifies with the collected row
 * ids, sends a receipt when an ack is requested, and may record a new visitor row.
 */
package com.baidu.bridge.logic;

import android.os.Handler;

import com.baidu.bridge.BridgeApplication;
import com.baidu.bridge.activities.Chat;
import com.baidu.bridge.data.Counter;
import com.baidu.bridge.data.ImidUtil;
import com.baidu.bridge.data.UserDao;
import com.baidu.bridge.database.MessageDBUtil;
import com.baidu.bridge.database.VisitorDBUtil;
import com.baidu.bridge.entity.Friends;
import com.baidu.bridge.entity.MessageChat;
import com.baidu.bridge.entity.SysMessage;
import com.baidu.bridge.entity.Visitor;
import com.baidu.bridge.bus.MessageSender;
import com.baidu.bridge.msg.notify.ContactNotify;
import com.baidu.bridge.msg.notify.PushInformNotify;
import com.baidu.bridge.msg.request.ReceiptRequest;
import com.baidu.bridge.msg.response.BaseResponse;
import com.baidu.bridge.msg.response.FileStatusResponse;
import com.baidu.bridge.msg.response.TMsgNotifyResponse;
import com.baidu.bridge.net.NetManager;
import com.baidu.bridge.net.AutoReleasePowerLockManager;
import com.baidu.bridge.net.ResponseHandler;
import com.baidu.bridge.requests.BridgeImageUrlRequest;
import com.baidu.bridge.utils.CommonUtils;
import com.baidu.bridge.utils.DateUtils2;
import com.baidu.bridge.utils.ConfigWriter;
import com.baidu.bridge.utils.Logger;
import com.baidu.bridge.utils.MessageUtil;
import com.baidu.bridge.utils.StatHelper2;
import com.baidu.bridge.utils.StringUtils;
import com.baidu.bridge.view.image.ChatFileUploader;
import com.baidu.bridge.widget.MessageBox;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class NotificationLogic implements ResponseHandler {
    private static volatile NotificationLogic instance;

    /**
     * Built with the no-argument Android Handler, so getInstance must first run on a thread that
     * has a Looper.
     */
    private Handler handler;
    private List pendingList;
    private NetManager connectionManager;

    ConversationLogic chatManager = ConversationLogic.getInstance();

    // 消息类型
    private static int TYPE_TEXT = 1;
    private static int TYPE_VOICE = 2;
    private static int TYPE_IMAGE = 3;
    private static int TYPE_LOCATION = 4;
    /**
     * Order matters. A map with MSG_TEXT is text, unless it also has MSG_VOICE_DURATION (voice) or
     * both position keys (location); voice wins when both apply. Without MSG_TEXT, a map with
     * MSG_TOKEN or MSG_BCSNAME is an image. Anything else yields -1, which handleMessage skips.
     * Example: MSG_TEXT plus MSG_POSITION_X only is still text, because MSG_POSITION_Y is missing.
     */
    private int getMessageType(Map msg) {
        int t = -1;
        if(msg.containsKey("MSG_TEXT")) {
            t = TYPE_TEXT;
            if(msg.containsKey("MSG_VOICE_DURATION"))
                t = TYPE_VOICE;
            else if(msg.containsKey("MSG_POSITION_X") && msg.containsKey("MSG_POSITION_Y"))
                t = TYPE_LOCATION;
        } else if(msg.containsKey("MSG_TOKEN") || msg.containsKey("MSG_BCSNAME")) {
            t = TYPE_IMAGE;
        }
        
        return t;
    }
    
    public NotificationLogic() {
        connectionManager = NetManager.getInstance();
        handler = new Handler();
        pendingList = new ArrayList();
    }

    public static NotificationLogic getInstance() {
        if (instance == null) {
            synchronized (NotificationLogic.class) {
                if (instance == null) {
                    instance = new NotificationLogic();
                }
            }
        }
        return instance;
    }

    /**
     * If the sender's chat is open, code 48 is sent with the joined ids. Otherwise only message
     * types 1 and 4 notify: code 48 with the cursor when toSubId is 0 and the recipient is the
     * open chat, and code 55 in every other case. For example, type 5 from a sender whose chat is
     * closed sends nothing.
     */
    private void notifyNewMessage(TMsgNotifyResponse response, long cursor,
            String msgIds) {
        if (Chat.chatImid != 0 && Chat.chatImid == response.fromId) {
            // 正聊天窗口
            MessageSender.getInstance().sendString(48, msgIds);
        } else {
            if (response.msgType == 1 || response.msgType == 4) {
                if (response.toSubId == 0) {
                    if (response.toId == Chat.chatImid) {
                        MessageSender.getInstance().sendString(48, "" + cursor);
                    } else {
                        MessageSender.getInstance().sendString(55, "" + cursor);
                    }
                } else {
                    MessageSender.getInstance().sendString(55, "" + cursor);
                }
            }
        }
    }
    
    // 加入圖片請求
    private void requestImage(final TMsgNotifyResponse response, final long cursor, final String msgIds, final String token, final String bcsName) {
        // The url is built from the ConfigWriter web server host and port, with the bcs name and
        // token added as query parameters.
        int port = ConfigWriter.getInstance().getWebPort();
        String url = "http://"+ConfigWriter.getInstance().getWebServer() + ":" + port + "/v3/?module=Default&controller=fileFront&action=downloadUrl&file="+bcsName+"&token=" + token;
        Logger.info("NotificationLogic", "请求图片url.....,requestUrl:" + url);

        BridgeImageUrlRequest request = new BridgeImageUrlRequest(url);
        request.startRequest(new ImageUrlCallback(this, cursor, response, msgIds));
    }

    /**
     * 好友请求类系统消息: 补上对方的帐号和名字 (未知的好友会向服务器查询)
     */
    public SysMessage findFriend(SysMessage sysMessage) {
        // Looks up by the opposite uid. When no friend is found, the message is returned
        // unchanged.
        Friends friend = UnknownFriendFetcher.getInstance().getFriend(sysMessage.getOppositeUid());
        if (friend != null) {
            sysMessage.setOppositeAcount(friend.baiduId);
            sysMessage.setOppositeDisplayname(friend.getShowName());
        }
        return sysMessage;
    }

    private void registerTimeout() {
        // Requests a lock tagged with this class's canonical name for 10000 ms, once per handled
        // message.
        AutoReleasePowerLockManager.getInstance().accquire(getClass().getCanonicalName(), 10000L);
    }

    final void onMessageIgnored(TMsgNotifyResponse response) {
    }
    
    /**
     * Mirrors notifyNewMessage for image rows whose url has been stored. Code 57 with the ids is
     * sent when the sender's chat is open. Otherwise code 58 with the cursor is sent, and only for
     * message types 1 and 4.
     */
    final void notifyImageMessage(TMsgNotifyResponse response, long cursor, String msgIds) {
    	if (Chat.chatImid != 0 && Chat.chatImid == response.fromId) {
            // 正聊天窗口
            MessageSender.getInstance().sendString(57, msgIds);
        } else if (response.msgType == 1 || response.msgType == 4) {
            MessageSender.getInstance().sendString(58, "" + cursor);
        }
    }

    private void dispatchByType(TMsgNotifyResponse response) {
        // Types 1, 4 and 5 go to handleMessage, type 2 is dropped without a log, and any other
        // type is logged as a warning.
        switch (response.msgType) {
            case 1:
                handleMessage(response);
                break;
            case 2:
                break;
            case 4:
            case 5:
                handleMessage(response);
                break;
            default:
                Logger.warn("NotificationLogic", "msg type can't be analyze!");
        }
    }

    @Override
    public void handle(BaseResponse obj) {
        PushInformNotify p = null;
        ContactNotify contactNotify;

        // The checks are separate ifs rather than else-if, but each tests a distinct
        // superCommand/command pair, so at most one branch acts.
        if ("push".equals(obj.superCommand) && "inform".equals(obj.command)) {
            p = (PushInformNotify) obj;
            if (StringUtils.isNotEmpty(p.num)) {
                // The count is parsed only from a non-empty string and sent as the argument of bus
                // code 72.
                int num = Integer.parseInt(p.num);
                MessageSender.getInstance().sendWhatArg(72, num);
            }
        }
        // 联系人通知
        if ("contact".equals(obj.superCommand) && "notify".equals(obj.command)) {
            contactNotify = (ContactNotify) obj;
        }

        if ("msg".equals(obj.superCommand) && "tmsg_request".equals(obj.command)) {
            // Responses of type "A" are skipped here, and again, case-insensitively, inside
            // handleMessage.
            if (!"A".equals(obj.type))
                dispatchByType((TMsgNotifyResponse) obj);
        }

        if ("file".equals(obj.superCommand) && "progress_notify".equals(obj.command)) {
            FileStatusResponse fs = (FileStatusResponse) obj;
            // Progress for a bcs name found in the local upload queue is not forwarded; only names
            // missing from the queue are sent with code 59.
            if (ChatFileUploader.getInstance().getQueueManager().findByBcsName(fs.getBcsName()) == null) {
                MessageSender.getInstance().sendString(59, fs.getBcsName());
            }
        }
    }

    public void handleMessage(TMsgNotifyResponse response) {
        // handleMessage is public, so it repeats the type "A" check for direct callers.
        if ("A".equalsIgnoreCase(response.type)) {
            return;
        }

        registerTimeout();
        Friends friend = null;
        Visitor vistor = null;
        // Ids that fit in 32 bits are looked up as friends, larger ids as visitors. Only one
        // lookup runs, and its result may still be null.
        if (!ImidUtil.isOver32Bit(response.fromId)) {
            friend = UnknownFriendFetcher.getInstance().getFriend(response.fromId);
        } else {
        	vistor = VisitorManager.getInstance().getVisitor(response.fromId);
        }

        List msglist = MessageUtil.xml2String(response.xml);
        if (msglist == null) {
            Logger.error("NotificationLogic", "消息解析失败！！！");
        } else {
            Logger.debug("NotificationLogic", "handlerMessage msglist:" + msglist);
            // A successful parse sets the login state and marks the NetManager handshake done
            // before any row is written.
            BridgeApplication.loginState = 131079;
            NetManager.getInstance().setHandshakeDone(true);
            ArrayList idlist = new ArrayList();
            // Holds the row id of the last inserted map, which notifyNewMessage later receives as
            // the cursor.
            long id = 0;
            // The duplicate check runs once per notification, by sender and time. If any stored
            // row matches, every map here is skipped after being built, so nothing is inserted or
            // notified and idlist stays empty.
            boolean seen = MessageDBUtil.getInstance().countSameMessages(response.fromId, response.time) > 0;
            for (Map msgMap : (List<Map>) msglist) {
                MessageChat message = new MessageChat();
                message.setMsgBody(String.valueOf(response.baseMsgId));
                // 访客发来的消息
                message.setInOut(false);
                message.setReadOrNot(false);

                // When the sender is the last logged-in user, the recipient is stored as the
                // opposite party, so the row is always keyed by the other side of the
                // conversation.
                if (response.fromId == UserDao.getInstance().getLastLoginUser().getImid()) {
                    message.setOppositeUid(response.toId);
                } else {
                    message.setOppositeUid(response.fromId);
                }
                // fromSub stays unset when fromSubId is 0; any other value is stored as an int.
                if (response.fromSubId != 0) {
                	if (response.fromSubId == -1) {
                		message.setFromSub(-1);
                    } else {
                        message.setFromSub((int) response.fromSubId);
                    }
                }
                message.setMsgCtime(response.time);
                message.setMsgType(response.msgType);
                message.setDisplayMsgType(0);

                // A visitor's display name would be applied after a friend's, but only one of the
                // two is ever looked up.
                if (friend != null) {
                    message.setHeadURL(friend.headMd5);
                    message.setDisplayName(friend.getShowName());
                }
                if (vistor != null) {
                	message.setDisplayName(vistor.getShowName());
                }
                // response.time is a numeric string, parsed to a long and formatted as hours,
                // minutes and seconds.
                message.setDisplayTime(DateUtils2.format(Long.parseLong(response.time), "HH:mm:ss"));
                // 开始处理消息体

                int msgType = getMessageType(msgMap);
                if (msgType == TYPE_TEXT) {
                    message.setDisplayMsg((String) msgMap.get("MSG_TEXT"));
                } else if (msgType == TYPE_VOICE) {
                    // The duration is truncated to an int and raised to at least 1, so "0.4" gives
                    // 1 and "3.9" gives 3.
                    message.setVoiceDuration(Math.max(1, (int) Double.parseDouble((String) msgMap.get("MSG_VOICE_DURATION"))));
                    message.setDisplayMsgType(8);
                    message.setBcsname((String) msgMap.get("MSG_BCSNAME"));
                    message.setReadOrNot(false);
                } else if (msgType == TYPE_LOCATION) {
                	// 位置信息
                    message.setLatitude(Double.parseDouble((String) msgMap.get("MSG_POSITION_Y")));
                    message.setLongitude(Double.parseDouble((String) msgMap.get("MSG_POSITION_X")));
                    message.setMsgBody((String) msgMap.get("MSG_POSITION_NAME"));
                    message.setDisplayMsg("[位置]");
                    message.setBcsname(CommonUtils.generateUuid());
                    message.setDisplayMsgType(11);
                    message.setReadOrNot(false);
                } else if (msgType == TYPE_IMAGE) {
                    message.setDisplayMsgType(1);
                    message.setDisplayImgType(1);   // 图片标示
                    message.setDisplayMsg("[图片]");
                    message.setSentStatus(5);
                    message.setBcsname((String) msgMap.get("MSG_BCSNAME"));
                    // Both token and bcs name are kept on the row because requestImage needs both
                    // to resolve the real url.
                    message.setToken((String) msgMap.get("MSG_TOKEN"));     //圖片需要 token才能取得實際 url
                } else {
                	Logger.error("NotificationLogic", "单条 -消息解析失败！！！");
                    // Maps classified as -1 are logged and skipped, without a row or a
                    // notification.
                    continue;
                }

                message.setIsParse(0);    //设置消息未解析

                // Duplicates are dropped only at this point because the seen flag was computed
                // once before the loop.
                if(seen) {
                    Logger.debug("NotificationLogic", "消息重复！！！");
                    continue;
                }

                id = MessageDBUtil.getInstance().insert(message);
                idlist.add(Long.valueOf(id));
                String content = message.getDisplayMsg();
                // Voice maps show a voice label in the notification instead of their MSG_TEXT.
                if (msgMap.containsKey("MSG_VOICE_DURATION")) {
                    content = "[语音]";
                }
                MessageBox.getInstance().showNotification(response.fromId, message.getDisplayName(), content);

                SoundManager.getInstance().notifyNewMsg(response.fromId);
                StatHelper2.onCustomEvent("msg_rec");
                
                if(msgType == TYPE_IMAGE) {
                    Logger.debug("NotificationLogic", "图片消息");
                    if(StringUtils.isNotEmpty(message.getToken())) {
                        // The url is requested only when a token exists. The new row id serves as
                        // both cursor and id string, and ImageUrlCallback later updates that same
                        // row.
                        requestImage(response, id, ""+id, message.getToken(), message.getBcsname());
                    }
                } else if (msgType == TYPE_VOICE) {
                	Logger.debug("NotificationLogic", "语音消息");
                }

                // A visitor with status 5 is moved to status 1 in memory and in the database, and
                // its bid is sent with code 71.
                if (ImidUtil.isOver32Bit(response.fromId)
                        && vistor != null
                        && vistor.status == 5) {
                	vistor.status = 1;
                    // store to database
                    VisitorDBUtil.getInstance().updateStatus(vistor.bid, 1);

                    // update UI
                    MessageSender.getInstance().sendString(71, String.valueOf(vistor.bid));
                }
                // 不在当前对话窗口聊天才显示未读新消息
                if (Counter.value != response.fromId) {
                    ConversationLogic.getInstance().updateFromChat(message);
                }

                // For senders with no visitor record, the conversation status is set to 1 and the
                // sender id is sent with code 71, once per stored map.
                if (vistor == null) {
                    ConversationLogic.getInstance().updateStatus(response.fromId, 1);
                    MessageSender.getInstance().sendString(71, String.valueOf(response.fromId));
                }

            }

            // Ids are joined as "5, 6, 7" by stripping the brackets from Arrays.toString; id, the
            // last inserted row, is passed as the cursor.
            if (!idlist.isEmpty()) {
                notifyNewMessage(response, id, Arrays.toString(idlist.toArray()).replace("[", "").replace("]", ""));
            }

            // The ack is enqueued whenever waitAck is non-zero, even if every map was a duplicate
            // or unparsed, so the receipt covers the notification itself.
            if (response.waitAck != 0) {
                // send ack to notify message received
                ReceiptRequest request = new ReceiptRequest(response.toId,
                        response.toSubId, response.fromId, response.time);
                NetManager.getInstance().enqueue(request);
            }

            // vistor is also null for every sender whose id fits in 32 bits, so a non-zero toSubId
            // alone decides whether a row is created. The seq is narrowed to int, keeping only its
            // low 32 bits. Any exception is caught and printed, so a failed insert does not abort
            // the handler.
            if (vistor == null && response.toSubId != 0) {
                try {
                    Visitor newVisitor = new Visitor();
                    newVisitor.bid = response.fromId;

                    Long longtime = new Long(response.seq.longValue());
                    int i = longtime.intValue();
                    newVisitor.seq = i;
                    newVisitor.status = 1;
                    newVisitor.region = "访客";
                    VisitorDBUtil.getInstance().insert(newVisitor);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
