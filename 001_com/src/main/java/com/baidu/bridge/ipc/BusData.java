/*
 * Defines the integer codes used with a bus: four top-level bus codes plus nested groups for app
 * status, tunnel lifecycle events and UI events. Each group keeps to its own band: 0x30000 upward
 * for the bus codes, 0x20000 upward for AppStatus, 0x10000 upward for TunnelStatus, and below
 * 0x10000 or in the 0xFF0000xx band for UIEventCode. As a result, no code in one group equals a
 * code in another. Each group's static getName maps a code back to the text of its constant's name
 * and returns a fallback string for codes it does not list. AppStatus can also be instantiated to
 * carry one status value.
 */
package com.baidu.bridge.ipc;

/**
 * Apart from static constants and nested classes, BusData declares no fields or methods.
 */
public class BusData{
	//messagebus code
	public static final int BUS_CODE_APP_STATUS = 0x30000;
	public static final int BUS_CODE_UI_EVENT = 0x30001;
	public static final int BUS_CODE_TUNNEL_STATUS = 0x30002;
	public static final int BUS_CODE_NET_DATA = 0x30003;
	
    /**
     * Besides its constants, AppStatus wraps one status code in an instance. The constructor
     * stores the int as given without checking it against the constants, so any integer is
     * accepted.
     */
    public static class AppStatus {
        /**
         * 网络不可用
         */
        public static final int NO_NETWORK = 0x20000;
        /**
         * 正在连接
         */
        public static final int CONNECTING = 0x20001;
        /**
         * 获取数据失败
         */
        public static final int RETRY = 0x20002;
        /**
         * 未连接
         */
        public static final int NOT_CONNECTION = 0X20003;
        /**
         * 握手成功
         */
        public static final int HANDSHACK = 0X20004;
        /**
         * 连接成功
         */
        public static final int CONNECTION_OK = 0x20005;
        
        /**
         * login failed
         */
        public static final int LOGINFAILD = 0x20006;
        
        /**
         * login ready
         */
        public static final int LOGIN_READLY = 0x20007;
        
        /**
         * app is offline
         */
        public static final int OFFLINE = 0x20008;
        
        /**
         * app is kicked out
         */
        public static final int KICK_OUT = 0x20009;

        /**
         * Package-private and not final, so code in com.baidu.bridge.ipc can change it after
         * construction; getValue is the public way to read it.
         */
        int value;

        public AppStatus(int value) {
			this.value = value;
		}
        
        public int getValue(){
        	return value;
        }
		
        /**
         * Matches the code exactly: getName(0x20005) yields "CONNECTION_OK", while a TunnelStatus
         * code such as 0x10001, or any unlisted value, reaches the default.
         */
        public static String getName(int type) {
            String name = null;
            switch(type) {
            case NO_NETWORK: name = "NO_NETWORK"; break;
            case CONNECTING: name = "CONNECTING"; break;
            case RETRY: name = "RETRY"; break;
            case NOT_CONNECTION: name = "NOT_CONNECTION"; break;
            case HANDSHACK: name = "HANDSHACK"; break;
            case CONNECTION_OK: name = "CONNECTION_OK"; break;
            case LOGINFAILD: name = "LOGINFAILD"; break;
            case LOGIN_READLY: name = "LOGIN_READLY"; break;
            case OFFLINE: name = "OFFLINE"; break;
            // Every branch assigns a string, so the method returns "UN_KNOWN" rather than null and
            // callers can print the result without a null check.
            default: name = "UN_KNOWN"; break;
            }
            return name;
        }
    }
    
    
    
    /**
     * Eight tunnel lifecycle events numbered 0x10000 through 0x10007 with no gaps; getName below
     * lists all eight.
     */
    public static class TunnelStatus{
    	public static final int TUNNEL_CREATE = 0x10000;
    	
    	public static final int TUNNEL_OPEN = 0x10001;
    	
    	public static final int TUNNEL_CLOSE = 0x10002;
    	
    	public static final int TUNNEL_RECEIVE = 0x10003;
    	
    	public static final int TUNNEL_EXCEPTION = 0x10004;
    	
    	public static final int TUNNEL_IDLE = 0x10005;
    	
    	public static final int TUNNEL_HAND_SHAKE_OK=0x10006;
    	
    	public static final int TUNNEL_HAND_SHAKE_FAILED=0x10007;
    	
    	 /**
    	  * Same exact-match lookup as AppStatus.getName: getName(0x10004) gives
    	  * "TUNNEL_EXCEPTION", and any value outside 0x10000 to 0x10007 gives "UN_KNOWN".
    	  */
    	 public static String getName(int type) {
             String name = null;
             switch(type) {
             case TUNNEL_CREATE: name = "TUNNEL_CREATE"; break;
             case TUNNEL_OPEN: name = "TUNNEL_OPEN"; break;
             case TUNNEL_CLOSE: name = "TUNNEL_CLOSE"; break;
             case TUNNEL_RECEIVE: name = "TUNNEL_RECEIVE"; break;
             case TUNNEL_EXCEPTION: name = "TUNNEL_EXCEPTION"; break;
             case TUNNEL_IDLE: name = "TUNNEL_IDLE"; break;
             case TUNNEL_HAND_SHAKE_OK: name = "TUNNEL_HAND_SHAKE_OK"; break;
             case TUNNEL_HAND_SHAKE_FAILED: name = "TUNNEL_HAND_SHAKE_FAILED"; break;
             default: name = "UN_KNOWN"; break;
             }
             return name;
         }
    }
    
    /**
     * UI Event Code
     */
    public static class UIEventCode{
    	/**
    	 * 0xFF000001 is above int's positive range, so Java stores it as a negative value.
    	 * LOGIN_SUCCESS is therefore -16777215, and every 0xFF0000xx code here is negative,
    	 * sorting below all other codes in this class.
    	 */
    	public static final int LOGIN_SUCCESS=0xFF000001;
    	public static final int LOGIN_FAIL=0xFF000002;
    	public static final int LOGIN_SHOW_VERIFY=0xFF000003;
    	public static final int LOGIN_CLEAR_USER=0xFF000005;//清空用户
    	public static final int LOGIN_KICKOUT=0xFF000008;
    	public static final int LOGIN_AGAIN = 0xFF000009;
    	public static final int LOGIN_USERNAME_INUSE = 0xFF00000A;
    	
    	public static final int NETWORK_EXCEPTION=0xFF00000B;
    	public static final int IMAGE_DOWNLOADED=0xFF00000C;
    	public static final int LOGIN_TIMEOUT=0xFF000006;
    	public static final int RETRY_TIME_OVER=0xFF00000D;
    	public static final int BEGIN_RETRY=0xFF00000E;
    	public static final int APP_UPDATE=0xFF000011;
    	public static final int CONNECT_ERROR=0xFF000012;
    	public static final int NETWORK_AVAILABLE=0xFF000010;
    	public static final int LOGIN_CONNECTTING=0xFF00000F;
    	
    	 //set
    	public static final int PERSONAL_UPDATE_SUCCESS=32;
    	public static final int PERSONAL_UPDATE_FAIL=33;
    	public static final int FRIEND_UPDATE_SUCCESS=34;
    	public static final int FRIEND_UPDATE_FAIL=35;
    	public static final int SET_FRIEND_SUCCESS=36;
    	//chat
    	public static final int FRIEND_NET_FAIL=38;
    	public static final int PROCESS_UNREAD_MESSAGE=37;
    	
    	/* 发送消息 */
    	public static final int CHAT_MSG_SEND_START = 39;
		public static final int CHAT_MSG_SEND_SUCCESS = 49;//发送消息成功
		public static final int CHAT_MSG_SEND_FAIL = 50;//发送消息失败
		public static final int CHAT_MSG_GET = 48;//获取消息
    	/**
         * 新的消息
         */
    	public static final int CHATLISTVIEWINIT = 0x801;
    	/**
    	 * check network state  the message list
    	 */
        public static final int CHAT_NET_FAIL = 51;
    	public static final int CHAT_NET_NULL = 52;
    	public static final int UPDATE_RECENT_CONVERSATION = 53;
    	public static final int CHAT_OTHERS_MSG_COMING = 55;
    	public static final int CHAT_OTHERS_MSG_COMING_DISMISS = 56;
    	/**
    	 * 聊天界面：消息更新
    	 */
    	public static final int CHAT_MSG_UPDATE = 57;
    	public static final int CHAT_OTHERS_MSG_UPDATE = 58;
    	
    	public static final int CHAT_FILE_UPLOAD_NOTIFY = 59;
    	
    	public static final int CHAT_TEMPORARY=64;
    	public static final int PERSONAL_NET_NULL=65;
    	public static final int CHAT_USER_STATE_LOGOUT=66;
    	public static final int CHAT_MSG_MOVETOLAST=67;
    	public static final int CHAT_MSG_REFRESH_MEMBER_NAME=68;
    	public static final int CHAT_TITLE_REFRESH=69;
    	//消息列表
    	public static final int NEED_UPDATE=70;
    	public static final int VISITOR_UPDATE=71;
    	public static final int MSG_NEED_REFRESH=72;
    	public static final int MSG_COUNT_REFRESH=73;
    	
    	public static final int AUTO_MSG_ADD = 0x50;
        /**
         * Derived from AUTO_MSG_ADD, so it is 0x51 (81), and changing AUTO_MSG_ADD shifts it as
         * well; VISITOR_ASSIGN_TASK takes the next value, 82.
         */
        public static final int AUTO_MSG_UPDATE= AUTO_MSG_ADD+1;
		
	    /**
         * 下拉刷新消息列表
         */
        public static final int REFRESH_LIST_ADD = 0x1002;
        public static final int REFRESH_LIST_EMPTY = 0x1003;
        /**
         * 773 is 0x305, part of the 769 to 777 block shared with the friend add, agree and verify
         * codes below; 774 is not assigned in this class.
         */
        public static final int UPDATE_CONVERSATION=773;//刷新聊天列表
        
        public static final int HISTORY_REFRESH = 0x1008;/*刷新历史记录*/
        public static final int IMAGEPREVIEW_REFRESH = 0x1007;/*刷新图片预览*/
        /**
         * 显示错误
         */
        public static final int SHOW_STRANGER_ERROR = 0x1006;
        
        public static final int ADD_FRIEND_SUCCESS=772;//添加好友成功通知
        public static final int ADD_FRIEND_FAIL=771;
        //接受验证结果
        public static final int AGREE_FRIEND_SUCCESS=769;
        public static final int AGREE_FRIEND_FAIL=770;
        public static final int NEED_VERIFY_RESPONSE=776;//需要应答校验
		public static final int SHOW_VERIFY_CODE_DIALOG=775;//显示验证码输入框
		public static final int NOT_NEED_VERIFYRESPONSE=777;//不需要应答
        
        /**
         * 访客改变通知
         */
        public static final int VISITOR_INIVITE=0x4001;
        /**
         * 访客改变状态
         */
        public static final int VISITOR_LIST_STATE=0x4002;
        /**
         * 访客未读数量变化
         */
        public static final int VISITOR_UNREAD_CHANGE=0x4003;
        /**
         * 访客状态变化
         */
        public static final int VISITOR_STATUS_CHANGE=0x4004;
        /**
         * 访客全弃权
         */
        public static final int VISITOR_STATUS_ALL_LEAVE=0x4005;
        /**
         * 访客消息全部已读
         */
        public static final int VISITOR_STATUS_ALL_READ=0x4006;
        /**
         * 访客进来，被分配
         */
        public static final int VISITOR_ENTER=0x4007;
        
        /**
         * 刷新历史
         */
        public static final int HISTORY_OK=0x1118;
        /**清空接待历史*/
        public static final int CLEAR_VISITOR_UNREADMSG=0x4009;
        public static final int AUTH_FAIL_GET_STATISTICS=0x5501;//获取统计图表数据响应
        public static final int REQEUSET_TIMEOUT=0x5500;
        //已经连接上
    	public static final int NATIVE_CONNECT_OK = 0x5502;
    	public static final int NATIVE_CONNECT_FAIL = 0x5503;
        //连接已经断开
        public static final int NATIVE_CONNECT_CLOSED = 0x5504;
        
    	/**
    	 * 关闭等待
    	 */
    	public static final int DISMISS_LOADING=0x901;
    	/**
    	 * 禁止全局广播
    	 */
    	public static final int FORBID_ADD_FRIEND=0x3011;
    	/**
    	 * 拒绝全局广播
    	 */
    	public static final int REFUSE_ADD_FRIEND=0x3010;

    	// 刷新联系人列表
    	public static final int CONTACTER_UPDATE_SHOWNNAME = 0x1004;
    	/**
    	 * Written in decimal, 4125 equals 0x101D, directly after CHAT_LIST_ERROR_SEND_IMG (0x101C)
    	 * among the 0x10xx list codes.
    	 */
    	public static final int CHAT_LIST_RECIEVE_IMG = 4125;
    	public static final int MAINCHANGE_PAGE_FRIST=0x1015;//切换到消息页面
    	public static final int CHAT_LIST_REFRESH=0x1018;
    	public static final int CHAT_LIST_ADD_ORDER=0x101A;
    	public static final int VISITOR_LIST_ADD_ORDER=0x101B;
    	/**
    	 * 查找好友	
    	 */
    	public static final int STRANGER_V_CODE_ERROR = 0x1019;
    	public static final int CHAT_LIST_ERROR_SEND_IMG =0x101C;
    	/***访客分配任务**/
    	public static final int VISITOR_ASSIGN_TASK=82;
    	public static final int RECIVE_IMG_FAIL=0x5003;
    	 //离线通知
        public static final int OFF_LINE = 0x9017;
        public static final int UPDATE_USER_INFO = 0x9015;
        public static final int CONTACT_INFO_GET = 0x9016;
        public static final int FIND_FRIEND_SUCCESS = 0x9012;
        public static final int CLEAR_ALL_MESSAGE_SUCCESS = 0x9013;
        public static final int CLEAR_ALL_MESSAGE_FAIL = 0x9014;
        //是否有网
        public static final int HAS_NET = 0x9018;//has network
        public static final int USER_LOGOUT = 0x9019;
    	public static final int RECIVE_NEW_MESSAGE=0x5001;
    	public static final int UPDATE_FILE_STUTAS_MESSAGE=0x5002;
        public static final int SEND_MESSAGEING = 0x5100;
    	public static final int SEND_MESSAGE_SUCCESS = 0x5101;
    	public static final int SEND_MESSAGE_FAIL = 0x5102;
    	public static final int SEND_WELCOME_MESSAGE = 0x5105;
    	public static final int APP_EXIT = 0x9900;
    	
    	/**
    	 * 获取UIEvent名字
    	 * @param type 事件码
    	 * @return 事件名，未列出的为"[Others]"
    	 */
        public static String getName(int type) {
            String name = null;
            switch(type) {
            case LOGIN_SUCCESS: name = "LOGIN_SUCCESS"; break;
            case LOGIN_FAIL: name = "LOGIN_FAIL"; break;
            case LOGIN_SHOW_VERIFY: name = "LOGIN_SHOW_VERIFY"; break;
            case LOGIN_CLEAR_USER: name = "LOGIN_CLEAR_USER"; break;
            case LOGIN_KICKOUT: name = "LOGIN_KICKOUT"; break;
            case LOGIN_AGAIN: name = "LOGIN_AGAIN"; break;
            case LOGIN_USERNAME_INUSE: name = "LOGIN_USERNAME_INUSE"; break;
            case NETWORK_EXCEPTION: name = "NETWORK_EXCEPTION"; break;
            case PERSONAL_UPDATE_SUCCESS: name = "PERSONAL_UPDATE_SUCCESS"; break;
            case PERSONAL_UPDATE_FAIL: name = "PERSONAL_UPDATE_FAIL"; break;
            case FRIEND_UPDATE_SUCCESS: name = "FRIEND_UPDATE_SUCCESS"; break;
            case FRIEND_UPDATE_FAIL: name = "FRIEND_UPDATE_FAIL"; break;
            case SET_FRIEND_SUCCESS: name = "SET_FRIEND_SUCCESS"; break;
            
            case UPDATE_USER_INFO: name = "UPDATE_USER_INFO"; break;
            
            case OFF_LINE: name = "OFF_LINE"; break;
            case USER_LOGOUT:name="USER_LOGOUT";break;
            
            
            //visitor
            case VISITOR_UPDATE: name = "VISITOR_UPDATE"; break;
            case IMAGE_DOWNLOADED:name="IMAGE_DOWNLOADED";break;
            case RETRY_TIME_OVER:name="RETRY_TIME_OVER";break;
            case BEGIN_RETRY:name="BEGIN_RETRY";break;
            // Any unmatched code, positive or negative, yields "[Others]" rather than null.
            default: name = "[Others]"; break;
            }
            return name;
        }
    }
}
