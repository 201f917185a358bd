/*
 * Keeps a lazily created singleton list of visitors browsing a site, with each one's invite or
 * chat status. handle() receives crm_channel pushes and adds, removes, re-sorts or changes the
 * status of entries in visitors. It keeps invitingVisitors and visitorCount in step and posts a
 * BrowseListEvent with status 1004 through EventBus. The answer methods enqueue
 * DialogInviteRequest or BufferedMsgRequest and set the visitor to status 3, while
 * checkInviteTimeouts moves stale status 3 and 4 entries back to 0. The same handler also requests
 * talk authorization after login_ready and pages through buffered chat messages.
 */
package com.baidu.bridge.logic;

import android.text.TextUtils;

import com.baidu.bridge.bus.MessageSender;
import com.baidu.bridge.client.engine.EventBus;
import com.baidu.bridge.database.ConversationDBUtil;
import com.baidu.bridge.database.VisitorDBUtil;
import com.baidu.bridge.entity.BrowseVisitor;
import com.baidu.bridge.entity.Conversation;
import com.baidu.bridge.entity.Visitor;
import com.baidu.bridge.data.UserManager;
import com.baidu.bridge.msg.common.ResponseCode;
import com.baidu.bridge.msg.notify.PushCrmChannelNotify;
import com.baidu.bridge.msg.request.BufferedMsgRequest;
import com.baidu.bridge.msg.request.DialogInviteRequest;
import com.baidu.bridge.msg.response.BaseResponse;
import com.baidu.bridge.msg.response.GetChatMsgResponse;
import com.baidu.bridge.net.NetManager;
import com.baidu.bridge.net.ResponseDispatcher;
import com.baidu.bridge.net.ResponseHandler;
import com.baidu.bridge.requests.BrowseVisitorListRequest;
import com.baidu.bridge.requests.GetTalkAuthRequest;
import com.baidu.bridge.utils.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.concurrent.ConcurrentHashMap;

public class BrowseVisitorLogic implements ResponseHandler {
    /**
     * Maps bid to visitor for entries at status 3; an entry leaves when its status changes, on
     * timeout, on removal or through cancelInvite.
     */
    public ConcurrentHashMap invitingVisitors = new ConcurrentHashMap();
    /**
     * Re-sorted by BrowseVisitor's natural order after enter and update pushes; dedupeVisitors
     * trims it to at most 200 entries with distinct bids.
     */
    public List visitors = Collections.synchronizedList(new ArrayList());
    /**
     * Time in milliseconds of the last GetTalkAuthRequest, used to skip login_ready responses that
     * arrive within 3000 ms.
     */
    long lastAuthTime = 0;
    private Timer timer;
    /**
     * Adjusted by enter and leave pushes and clamped at zero; visitors cut by the 200 cap are
     * never subtracted, so it can exceed visitors.size().
     */
    public int visitorCount = 0;
    public boolean mobileInviteEnabled = true;
    public boolean pcInviteEnabled = true;
    private static BrowseVisitorLogic instance = null;

    private BrowseVisitorLogic() {
        // Daemon timer, so it does not keep the process alive; BrowseListRefreshTask first runs
        // after 1 s, then once per second.
        this.timer = new Timer(true);
        this.timer.schedule(new BrowseListRefreshTask(this), 1000L, 1000L);
    }

    /**
     * Keeps the first entry for each bid in list order and stops at 200 unique entries, writing
     * the result back into the same list. It returns only the duplicates seen, not entries cut by
     * the cap. Example: bids A, B, A, C, B become A, B, C and it returns 2.
     */
    private int dedupeVisitors(List<BrowseVisitor> visitors) {
        synchronized (BrowseVisitorLogic.class) {
            int duplicateCount = 0;
            Set ids = new HashSet();
            List uniqueVisitors = new ArrayList();
            Iterator visitorIterator = visitors.iterator();
            while (visitorIterator.hasNext() && uniqueVisitors.size() < 200) {
                BrowseVisitor visitor = (BrowseVisitor) visitorIterator.next();
                if (ids.add(visitor.bid)) {
                    uniqueVisitors.add(visitor);
                } else {
                    duplicateCount++;
                }
            }
            visitors.clear();
            visitors.addAll(uniqueVisitors);

            return duplicateCount;
        }
    }

    /**
     * Creates the instance under the class lock on first use, which also starts the refresh timer.
     */
    public static BrowseVisitorLogic getInstance() {
        synchronized (BrowseVisitorLogic.class) {
            if (instance == null) {
                instance = new BrowseVisitorLogic();
            }
        }
        return instance;
    }

    /**
     * The new-visitor notification is only played once more than 2000 ms have passed since the
     * user's last login.
     */
    private void syncAfterLogin(long bid) {
        long ts = UserManager.getInstance().getUser().lastLoginTime;
        if (System.currentTimeMillis() - ts > 2000L) {
            SoundManager.getInstance().notifyNewVisitor(bid);
        }
    }

    private void updateStatus(String bid, int newStatus) {
        updateStatusWithDelay(bid, 0, newStatus);
    }

    /**
     * Applies newStatus to every entry with a matching bid and records the time and the delay in
     * seconds, which checkInviteTimeouts multiplies by 1000. It posts the visitor on EventBus,
     * adds the bid to invitingVisitors when newStatus is 3 and removes it otherwise.
     */
    private void updateStatusWithDelay(String bid, int timeBeforeAgain, int newStatus) {
        Iterator visitorIterator = this.visitors.iterator();
        while (visitorIterator.hasNext()) {
            BrowseVisitor visitor = (BrowseVisitor) visitorIterator.next();
            if (visitor.bid.equals(bid)) {
                if (visitor.status == 3) {
                    this.invitingVisitors.remove(visitor.bid);
                }
                // a visitor already talking to this user ignores a rejection
                if ((visitor.status == 2) && (newStatus == 4)) {
                    // The break ends the whole loop, so the entry keeps status 2 and its
                    // timestamps are untouched, and nothing is posted.
                    break;
                }
                visitor.statusUpdateTime = System.currentTimeMillis();
                visitor.timeBeforeInviteAgain = timeBeforeAgain;
                visitor.status = newStatus;
                EventBus.getDefault().post(visitor);
                if (newStatus == 3) {
                    this.invitingVisitors.put(visitor.bid, visitor);
                } else {
                    this.invitingVisitors.remove(visitor.bid);
                }
            }
        }
    }

    /**
     * Status 4 returns to 0 once timeBeforeInviteAgain seconds have passed since statusUpdateTime,
     * so a delay of 10 means after 10000 ms. Status 3 returns to 0 after 30000 ms and also leaves
     * invitingVisitors. Each changed entry gets its own notifyUpdate and EventBus post.
     */
    final void checkInviteTimeouts() {
        Iterator visitorIterator = this.visitors.iterator();
        while (visitorIterator.hasNext()) {
            BrowseVisitor visitor = (BrowseVisitor) visitorIterator.next();
            boolean updated = false;
            if (visitor.status == 4) {
                if (System.currentTimeMillis() - visitor.statusUpdateTime > visitor.timeBeforeInviteAgain * 1000) {
                    visitor.status = 0;
                    updated = true;
                }
            }
            if ((visitor.status == 3) &&
                    (System.currentTimeMillis() - visitor.statusUpdateTime > 30000L)) {
                visitor.status = 0;
                this.invitingVisitors.remove(visitor.bid);
                updated = true;
            }
            if (updated) {
                notifyUpdate();
                EventBus.getDefault().post(visitor);
            }
        }
    }

    /**
     * Removes every entry with this bid through the iterator, so the loop continues past removals,
     * and drops the bid from invitingVisitors.
     */
    private void removeVisitor(String bid) {
        Iterator visitorIterator = this.visitors.iterator();
        while (visitorIterator.hasNext()) {
            BrowseVisitor visitor = (BrowseVisitor) visitorIterator.next();
            if (visitor.bid.equals(bid)) {
                visitorIterator.remove();
                this.invitingVisitors.remove(visitor.bid);
            }
        }
    }

    final void notifyRefresh() {
        BrowseListEvent event = new BrowseListEvent(this);
        event.eventStatus = 1005;
        EventBus.getDefault().post(event);
    }

    /**
     * An answered visitor at status 5, the status set by a queue push, becomes a Visitor in
     * VisitorManager, and its buffered messages are requested from id "0". Any other case sends
     * DialogInviteRequest with 1 to answer or 0 to decline. Either way the entry ends at status 3.
     * index must be a valid position, or get throws.
     */
    public void answerVisitorByIndex(int index, boolean isAnswer) {
        BrowseVisitor visitor = (BrowseVisitor) this.visitors.get(index);
        if ((visitor.status != 5) ||
                (!isAnswer)) {
            NetManager.getInstance().enqueue(new DialogInviteRequest(visitor.bid, visitor.siteId, isAnswer ? 1 : 0));
        } else {
            Visitor newVisitor = visitor.toVisitor();
            VisitorManager.getInstance().addVisitor(newVisitor);

            NetManager.getInstance().enqueue(new BufferedMsgRequest(visitor.bid, "0"));
        }
        updateStatus(visitor.bid, 3);
        notifyUpdate();
    }

    /**
     * If any conversation in ConversationLogic has the visitor's bid as opposite uid, nothing is
     * inserted and that conversation is set to status 1 in memory, through ConversationLogic and
     * in VisitorDBUtil. Otherwise a visitor row and a conversation row are inserted where missing,
     * and message 53 is sent. bid must parse as a long, or Long.parseLong throws
     * NumberFormatException.
     */
    public void addVisitorConversation(BrowseVisitor bv) {
        if (bv == null) {
            return;
        }

        if (TextUtils.isEmpty(bv.bid)) {
            return;
        }

        boolean insert = true;

        if ((ConversationLogic.getInstance().conversations != null)) {
            Iterator iterator = ConversationLogic.getInstance().conversations.iterator();

            while (iterator.hasNext()) {
                Conversation con = (Conversation) iterator.next();

                if (con.getOppositeUid() == Long.parseLong(bv.bid)) {
                    insert = false;
                    if (con.getStatus() != 1) {
                        con.setStatus(1);
                        ConversationLogic.getInstance().updateStatus(con.getOppositeUid(), 1);
                        VisitorDBUtil.getInstance().updateStatus(con.getOppositeUid(), 1);
                    }
                }
            }
        }

        if (insert) {
            Visitor visitor = VisitorDBUtil.getInstance().get(bv.bid);
            if (visitor == null) {
                VisitorDBUtil.getInstance().insert(bv.toVisitor());
            }
            ConversationDBUtil cd = ConversationDBUtil.getInstance();
            Conversation ic = cd.getByOppositeUid(Long.parseLong(bv.bid));
            if (ic == null) {
                Conversation c = new Conversation();
                c.setUnreadCount(0);
                c.setMsgBody("");
                c.setOppositeUid(Long.parseLong(bv.bid));
                c.setMsgCtime(System.currentTimeMillis() + "");
                c.setMsgType(0);
                c.setType(4);
                c.setOppositeDisplayName(bv.address);
                c.setChatId(0);
                c.setSendStatus(0);
                c.setStatus(1);
                cd.insert(c);
            }
            // Sent on the insert path even when both rows already existed in the database.
            MessageSender.getInstance().sendWhat(53);
        }
    }

    @Override
    public void handle(BaseResponse response) {
        // Every crm_channel push, whatever its event, ends with the zero clamp and notifyUpdate
        // below.
        if (("push".equals(response.superCommand)) && ("crm_channel".equals(response.command))) {
            PushCrmChannelNotify notify = (PushCrmChannelNotify) response;
            if (notify.event.equalsIgnoreCase("chatover")) {
                Logger.log("BrowseVisitorLogic", "浏览中访客通话结束");
                updateStatus(notify.bid + "", 0);
            } else if (notify.event.equalsIgnoreCase("chatstart")) {
                Logger.log("BrowseVisitorLogic", "浏览中访客通话开始");
                if (notify.isCurrentUser) {
                    updateStatus(notify.bid + "", 2);
                } else {
                    updateStatus(notify.bid + "", 1);
                }
            } else if (notify.event.equalsIgnoreCase("enter")) {
                Logger.log("BrowseVisitorLogic", "浏览中访客进站");
                // New visitors go to the front, so dedupeVisitors keeps them over older copies
                // with the same bid.
                this.visitors.addAll(0, notify.visitors);
                int deDupCount = dedupeVisitors(this.visitors);
                Collections.sort(this.visitors);
                // Counts only new bids: 3 incoming with 1 duplicate adds 2.
                this.visitorCount += notify.visitors.size() - deDupCount;

                notify.clearVisitors();
                syncAfterLogin(notify.bid);
                MessageSender.getInstance().sendWhat(16391);
            } else if (notify.event.equalsIgnoreCase("leave")) {
                Logger.log("BrowseVisitorLogic", "浏览中访客离站");
                int size1 = this.visitors.size();
                removeVisitor(notify.bid + "");
                // The count drops by however many entries removeVisitor took out; an unknown bid
                // changes nothing.
                this.visitorCount += this.visitors.size() - size1;
            } else if (notify.event.equalsIgnoreCase("invite")) {
                Logger.log("BrowseVisitorLogic", "浏览中访客被邀请");
                // A nonzero delay sets status 3 with that delay, and a zero delay sets status 0
                // directly.
                if (notify.timeBeforeInviteAgain != 0) {
                    updateStatusWithDelay(notify.bid + "", notify.timeBeforeInviteAgain, 3);
                } else {
                    updateStatus(notify.bid + "", 0);
                }
            } else if (notify.event.equalsIgnoreCase("reject")) {
                Logger.log("BrowseVisitorLogic", "浏览中访客拒绝");
                // Same rule for rejections, with status 4, which checkInviteTimeouts later clears;
                // a visitor at status 2 keeps its status.
                if (notify.timeBeforeInviteAgain != 0) {
                    updateStatusWithDelay(notify.bid + "", notify.timeBeforeInviteAgain, 4);
                } else {
                    updateStatus(notify.bid + "", 0);
                }
            } else if (notify.event.equalsIgnoreCase("update")) {
                Logger.log("BrowseVisitorLogic", "浏览中访客更新");
                // Only the first visitor in the push is used, and its viewPages and siteId are
                // copied onto matching entries. notify.visitors must not be empty.
                BrowseVisitor v = (BrowseVisitor) notify.visitors.get(0);
                Iterator it = this.visitors.iterator();
                while (it.hasNext()) {
                    BrowseVisitor visitor = (BrowseVisitor) it.next();
                    if (visitor.bid.equals(v.bid)) {
                        visitor.viewPages = v.viewPages;
                        visitor.siteId = v.siteId;
                    }
                }
                Collections.sort(this.visitors);
                notify.clearVisitors();
            } else if (notify.event.equalsIgnoreCase("queue")) {
                Logger.log("BrowseVisitorLogic", "浏览中访客进入排队");
                updateStatus(notify.bid + "", 5);
            }
            if (this.visitorCount < 0) {
                this.visitorCount = 0;
            }
            notifyUpdate();
        }
        if ((("user".equals(response.superCommand)) && ("login_ready".equals(response.command))) && (response.code == ResponseCode.SUCCESS)) {
            // login_ready responses within 3000 ms of the last one that sent a request are
            // ignored.
            if (System.currentTimeMillis() - this.lastAuthTime > 3000L) {
                this.lastAuthTime = System.currentTimeMillis();
                GetTalkAuthRequest request = new GetTalkAuthRequest();
                request.startRequest(new TalkAuthCallback(this));
            }
        }
        if ((("buffered_msg".equals(response.superCommand)) && ("get_chat_msg".equals(response.command))) &&
                (response.code == ResponseCode.HAS_MORE)) {
            // The next batch is requested from lastId before the current messages are dispatched.
            GetChatMsgResponse msgListResponse = (GetChatMsgResponse) response;
            if ((msgListResponse.fromId != null) && (msgListResponse.messages != null)) {
                NetManager.getInstance().enqueue(new BufferedMsgRequest(msgListResponse.fromId, msgListResponse.lastId));
                Iterator it = msgListResponse.messages.iterator();
                while (it.hasNext()) {
                    String msg = (String) it.next();
                    try {
                        // Each string is converted with the platform default charset, parsed and
                        // dispatched; a failure is printed and does not stop the remaining
                        // messages.
                        byte[] buf = msg.getBytes();

                        ResponseDispatcher.getInstance().dispatch(BaseResponse.parse(buf));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Only drops the bid from invitingVisitors; the visitor's status is left as it is.
     */
    public void cancelInvite(String bid) {
        if (bid != null) {
            this.invitingVisitors.remove(bid);
        }
    }

    /**
     * The request is enqueued even when bid is not in the list; only a listed visitor is set to
     * status 3.
     */
    public void answerVisitorById(String bid, String siteid, boolean isAnswer) {
        BrowseVisitor visitor = findVisitor(bid);
        if (visitor != null) {
            updateStatus(visitor.bid, 3);
            notifyUpdate();
        }
        NetManager.getInstance().enqueue(new DialogInviteRequest(bid, siteid, isAnswer ? 1 : 0));
    }

    /**
     * False when index is past the end; index must not be negative.
     */
    public boolean isInvitableAt(int index) {
        return ((this.visitors != null) && (this.visitors.size() > index)) ? isInvitable((BrowseVisitor) this.visitors.get(index)) : false;
    }

    public void requestVisitorList() {
        BrowseVisitorListRequest o = new BrowseVisitorListRequest();
        o.startRequest(new BrowseVisitorListCallback(this));
    }

    public boolean isReachableAt(int index) {
        return ((this.visitors != null) && (this.visitors.size() > index)) ? isReachable((BrowseVisitor) this.visitors.get(index)) : false;
    }

    /**
     * Requires status 0, a non-mobile visitor and pcInviteEnabled.
     */
    public boolean isInvitable(BrowseVisitor visitor) {
        return (visitor != null) && (visitor.status == 0) && (!visitor.isMobile) && (this.pcInviteEnabled);
    }

    public boolean isInviting(String bid) {
        return bid != null ? this.invitingVisitors.containsKey(bid) : false;
    }

    /**
     * Returns the last entry with this bid and skips null entries and null bids; it returns null
     * when none match.
     */
    public BrowseVisitor findVisitor(String bid) {
        BrowseVisitor ret = null;
        Iterator visitorIterator = this.visitors.iterator();
        while (visitorIterator.hasNext()) {
            BrowseVisitor visitor = (BrowseVisitor) visitorIterator.next();
            if ((visitor != null) && (visitor.bid != null) && (visitor.bid.equals(bid))) {
                ret = visitor;
            }
        }
        return ret;
    }

    public void notifyUpdate() {
        BrowseListEvent event = new BrowseListEvent(this);
        event.eventStatus = 1004;
        EventBus.getDefault().post(event);
    }

    /**
     * True for status 5 or 2 regardless of other fields, and for status 0 only when the visitor is
     * not mobile and mobileInviteEnabled is set.
     */
    public boolean isReachable(BrowseVisitor visitor) {
        return (visitor != null) &&
                ((((visitor.status == 0) && (!visitor.isMobile) && (this.mobileInviteEnabled)) || (visitor.status == 5)) || (visitor.status == 2));
    }
}
