/*
 * Models a visitor currently browsing a site and derives a display status for it. getStatus folds
 * a chat status and an invite status into one STATUS_ value, and consults the logged-in user to
 * tell chats with this user apart from chats with others. Instances sort newest first by enterTime
 * and are equal when their bid matches. getOnLineVisitorEnty and toVisitor turn a visitor into the
 * list-row entity and into the database Visitor.
 */
package com.baidu.bridge.entity;

import android.text.TextUtils;

import com.baidu.bridge.data.UserManager;
import com.baidu.bridge.logic.VisitorManager;

/**
 * 当前站点访客实体
 * 
 */
public class BrowseVisitor implements Comparable
{
    // 表示状态的常量
    /** 当前站点普通访客 */
    public final static int STATUS_BROWSE = 0;
    /** 当前站点被其他顾问邀请，与顾问聊天中 */
    public final static int STATUS_CHAT_WITH_OTHER = 1;
    /** 当前站点被自己邀请，与顾问聊天中 */
    public final static int STATUS_CHAT_WITH_ME = 2;
    /** 当前站点客户被邀请，尚未接受邀请 */
    public final static int STATUS_INVITED = 3;
    /** 当前站点客户拒绝邀请，不会再聊天 */
    public final static int STATUS_REJECT = 4;
    /** 当前站点客户在队列中 */
    public final static int STATUS_QUEUE = 5;
    /** 当前站点客户在被转接过程中 */

    public final static int STATUS_TRANSFER = 6;

    // 存储与客户聊天状态
    private final static int CHATING_STATUS_BROWSE = 0;

    private final static int CHATING_STATUS_CHAT = 1;

    private final static int CHATING_STATUS_CHAT_OVER = 2;

    private final static int CHATING_STATUS_QUEUE = 3;

    /** 当前站点客户被转接过程中 */
    private final static int CHATING_STATUS_CHAT_TRANSFER = 4;

    private final static int CHATING_STATUS_CHAT_OVER_DURAING_TRANSFER = 5;

    // 存储邀请状态
    private final static int INVITE_STATUS_NORMAL = 0;

    private final static int INVITE_STATUS_INVITED = 1;

    // 被拒绝后一段时间内不被允许再次邀请
    private final static int INVITE_STATUS_REJECT = 2;

    public String bid;

    public String address;

    public String fromWord;

    public String inSiteUrl;

    public long enterTime;
    /** false：表示PC访客;true：表示wap访客 */
    public boolean isMobile;
    /** 该访客当前状态 */
    public int status;
    /** 该访客状态更新时间 */
    public long statusUpdateTime;
    /** 该访客访问过的页面数 */
    public int viewPages;
    /** 该访客再次被邀请前还需等待的时间 */
    public int timeBeforeInviteAgain;

    public String siteId;
    
    

    /**
     * statusUpdateTime is stamped with the current time at construction rather than taken as an
     * argument.
     */
    public BrowseVisitor(String bid, String siteId, String address, String inSiteUrl,
            String fromWord, long enterTime, int status, boolean isMobile,
            int viewPages, int timeBeforeInviteAgain)
    {
        super();
        this.bid = bid;
        this.siteId = siteId;
        this.address = address;
        this.inSiteUrl = inSiteUrl;
        this.fromWord = fromWord;
        this.enterTime = enterTime;
        this.status = status;
        this.isMobile = isMobile;
        this.statusUpdateTime = System.currentTimeMillis();
        this.viewPages = viewPages;
        this.timeBeforeInviteAgain = timeBeforeInviteAgain;
    }

    /**
     * 根据与访客聊天状态\邀请状态得出该访客当前状态
     * @param chatingStatus 与当前站点访客聊天状态
     * @param inviteStatus 被邀请状态
     * @param beInvitedServerId 如果邀请状态是已邀请，则存储着邀请者id，否则为null
     * @param timeBeforeInviteAgain 再次被邀请前还需等待的时间
     * @return 该访客当前状态
     */
    public static int getStatus(int chatingStatus, int inviteStatus, 
    		String beInvitedServerId, int timeBeforeInviteAgain)
    {
        //并非最终状态，当状态为正常浏览时，需要根据被邀请状态最终确定
        int status = STATUS_BROWSE;
        // The chat status decides first. CHATING_STATUS_CHAT_OVER and unknown values match no
        // branch and keep STATUS_BROWSE, so only the invite status can change them.
        if (chatingStatus == CHATING_STATUS_BROWSE)
        {   
            status = STATUS_BROWSE;
        }
        else if (chatingStatus == CHATING_STATUS_CHAT)  //已接入会话
        {
            // 已登录的成员信息
            User user = UserManager.getInstance().getUser();
            // 是自己邀请的还是别人邀请的
            if (user != null)
            {
            	// A chat counts as with me only when the inviting server id parses to the
            	// logged-in user's subid. A null id or no logged-in user means another consultant,
            	// and a non-numeric id throws NumberFormatException.
            	if(beInvitedServerId != null && user.subid == Integer.parseInt(beInvitedServerId))
            	{
	            	status = STATUS_CHAT_WITH_ME;
	            }
	            else
	            {
	            	status = STATUS_CHAT_WITH_OTHER;
	            }
            }
            else
            {
            	status = STATUS_CHAT_WITH_OTHER;
            }
        }
        else if (chatingStatus == CHATING_STATUS_QUEUE)
        {
            status = STATUS_QUEUE;
        }
        else if (chatingStatus == CHATING_STATUS_CHAT_TRANSFER || 
        		chatingStatus == CHATING_STATUS_CHAT_OVER_DURAING_TRANSFER)
        {
        	status = STATUS_TRANSFER;
        }

        //酌情考虑是否要将被邀请状态覆盖上面的正常浏览状态
        if (status == STATUS_BROWSE)
        {
        	//若状态是正常浏览，则根据被邀请状态来决定最终状态
        	if(inviteStatus == INVITE_STATUS_REJECT)
        	{
        		// Reached only from STATUS_BROWSE, so a chatting, queued or transferring visitor
        		// keeps that status whatever the invite state.
        		status = STATUS_REJECT;
        	}
        	else if(inviteStatus == INVITE_STATUS_INVITED)
        	{
        		status = STATUS_INVITED;
        	}
        	
        	//若已被拒绝，但是被拒绝时间到了，则表示可再次被邀请，因此状态需要重置掉
        	if(status == STATUS_REJECT && timeBeforeInviteAgain == 0)
        	{
        		// Example: chat status 0, invite status 2 and timeBeforeInviteAgain 0 gives
        		// STATUS_REJECT, then back to STATUS_BROWSE. With 30 left, it stays STATUS_REJECT.
        		status = STATUS_BROWSE;
        	}
        }
        
        return status;
    }
    
    

    @Override
    public int compareTo(Object another)
    {
        return compareTo((BrowseVisitor) another);
    }

    /**
     * Compares the other visitor's enterTime to this one's, which reverses natural order. With
     * this at 100 and another at 200 the result is 1, so later arrivals sort first.
     */
    public int compareTo(BrowseVisitor another)
    {
        Long l1 = new Long((another.enterTime));
        Long l2 = new Long((this.enterTime));
        return l1.compareTo(l2);
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
            return true;
        if ((o instanceof BrowseVisitor))
        {
            BrowseVisitor invite = (BrowseVisitor) o;
            // Equality rests on bid alone; a null bid on this object throws NullPointerException.
            return this.bid.equals(invite.bid);
        }
        else
        {
            return false;
        }
    }
    
    public OnLineVisitorEnty getOnLineVisitorEnty(){
        // The address is the fallback name, replaced by any non-empty attribute that
        // VisitorManager holds for this bid.
        String NickName = this.address;
        String userNickName = VisitorManager.getInstance().getAttribute(bid);
        if (!TextUtils.isEmpty(userNickName))
        {
            NickName = userNickName;
        }
        // enterTime is passed as its decimal string and the page count as text; for example, 3
        // pages gives "访问3页".
        OnLineVisitorEnty enty = new OnLineVisitorEnty(NickName, enterTime + "",
                "访问" + viewPages + "页");
        enty.setIsStatus(this.status);
        enty.setMobile(this.isMobile);
        return enty;
    }
    
    public Visitor toVisitor(){
    	Visitor visitor = new Visitor();
    	// bid must be numeric text or parseLong throws. status is always set to 1 whatever
    	// this.status holds, and siteId goes into fromSite.
    	visitor.bid = Long.parseLong(bid);
    	visitor.fromSite = this.siteId;
    	visitor.status = 1;
    	visitor.region = this.address;
    	visitor.insite = this.inSiteUrl;
    	visitor.srcWord = this.fromWord;
    	
    	return visitor;
    }

}
