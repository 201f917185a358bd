/*
 * Runs the login lifecycle as one lazily created instance that both starts logins and handles the
 * server replies passed to handle(). A login starts in startLogin or loginCurrentUser. beginLogin
 * restarts the network service, and loginCurrentUser enqueues a TempSessionRequest. Its "verify"
 * reply either persists a URL or enqueues a LoginRequest. The "login" reply fills the shared User
 * and enqueues LoginReadyRequest, and the "login_ready" reply runs metrics and per-site data sync.
 * Progress is shared through static fields here and through BridgeApplication.loginState, which
 * the login, kickout and logout paths set. Failures are posted through MessageSender, and most of
 * them also stop the network tunnel.
 */
package com.baidu.bridge.logic;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;

import com.baidu.bridge.BaseActivity;
import com.baidu.bridge.BridgeApplication;
import com.baidu.bridge.activities.LoginActivity;
import com.baidu.bridge.bus.ClientBus;
import com.baidu.bridge.bus.MessageSender;
import com.baidu.bridge.client.stat.LoginStatistics;
import com.baidu.bridge.data.Constants;
import com.baidu.bridge.data.UserDao;
import com.baidu.bridge.data.UserManager;
import com.baidu.bridge.database.ServerResDBUtil;
import com.baidu.bridge.entity.ServerRes;
import com.baidu.bridge.entity.User;
import com.baidu.bridge.msg.common.ResponseCode;
import com.baidu.bridge.msg.request.BaseRequest;
import com.baidu.bridge.msg.request.GenericRequest;
import com.baidu.bridge.msg.request.LocalLogRequest;
import com.baidu.bridge.msg.request.LoginReadyRequest;
import com.baidu.bridge.msg.request.LoginRequest;
import com.baidu.bridge.msg.request.LogoutRequest;
import com.baidu.bridge.msg.request.MessageType;
import com.baidu.bridge.msg.request.TempSessionRequest;
import com.baidu.bridge.msg.request.UserGetData;
import com.baidu.bridge.msg.request.UserSetStatus;
import com.baidu.bridge.msg.response.BaseResponse;
import com.baidu.bridge.msg.response.KickoutResponse;
import com.baidu.bridge.msg.response.LoginResponse;
import com.baidu.bridge.msg.response.UserGetDataResponse;
import com.baidu.bridge.msg.response.UserQueryReponse;
import com.baidu.bridge.msg.response.VerifyResponse;
import com.baidu.bridge.net.BaseNetworkTask;
import com.baidu.bridge.net.NetManager;
import com.baidu.bridge.net.ResponseHandler;
import com.baidu.bridge.requests.GetAutoWordRequest;
import com.baidu.bridge.requests.GetCommonWordRequest;
import com.baidu.bridge.requests.GetURLCheckRuleRequest;
import com.baidu.bridge.services.NetworkService;
import com.baidu.bridge.utils.ConfigWriter;
import com.baidu.bridge.utils.Logger;
import com.baidu.bridge.utils.NetworkUtil2;
import com.baidu.bridge.utils.PreferenceUtil;
import com.baidu.bridge.utils.SpUtil;
import com.baidu.bridge.utils.StatHelper2;
import com.baidu.bridge.utils.StringUtils;
import com.baidu.bridge.utils.UrlStore;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;

/**
 * 登录逻辑
 */
@SuppressLint("DefaultLocale") public class LoginLogic extends BaseNetworkTask implements ResponseHandler {

    /**
     * Read once from ConfigWriter when the class is loaded.
     */
    public static final int defaultFlags = ConfigWriter.getInstance().getDefaultFlags();
    /**
     * Consumed by syncSiteData, which clears it, so only the next sync ignores the age check.
     */
    public static boolean forceRefresh = false;
    /**
     * Set true on VCODE_ERROR and VCODE_TIME_OUT, and cleared on login success and at the start of
     * loginCurrentUser.
     */
    public static boolean needVCode = false; //是否需要额外输入验证码，默认不需要
    public static int retryCount = 0;
    /**
     * Set true after any login_ready reply, whether it succeeded or failed.
     */
    public static boolean loginReady = false;
    /**
     * Sequence numbers of user-started "set" requests; handle() removes a reply's seq to tell
     * these apart from status-sync replies.
     */
    public HashSet pendingSetRequests = new HashSet<>();
    /**
     * Together with the user's isRememberPassword, decides whether loginCurrentUser sends the
     * verify request at all.
     */
    public boolean autoLogin = false;
    /**
     * Stamped in beginLogin and read by reportLoginMetrics to compute the login duration.
     */
    public long loginStartTime = 0;
    /**
     * Allows one server switch and retry for server statuses 122, 112 and 110; cleared on success,
     * on login_ready failure and in resetLoginState.
     */
    public boolean retryingLogin = false;
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile LoginLogic instance;
    /**
     * Filled from the verify reply on SUCCESS (subId from verifyTime, sessionKey from
     * verifyPeriod, imId from verifyUrl).
     */
    private String subId;
    private String sessionKey;
    private String imId;
    private NetManager requestSender = NetManager.getInstance();
    /**
     * Epoch seconds, refreshed in onLoginReady at most once per 3600 seconds.
     */
    private static int lastCheckSeconds = 0;
    /**
     * The user being logged in; most failure paths clear it, so a later loginCurrentUser reloads
     * the last user from UserDao.
     */
    public User currentUser = null;

    ConversationLogic sconversationLogic = ConversationLogic.getInstance();
    /**
     * Starts from the stored "antiphish" preference and is replaced by RuleCheckCallback after
     * each successful login.
     */
    public String antiPhishRule = SpUtil.getString2("antiphish", "");

    private LoginLogic() {

    }

    /**
     * Double-checked locking: the unsynchronized check avoids locking once the instance exists,
     * and the second check stops two threads from both creating one.
     */
    public static LoginLogic getInstance() {
        if (instance == null) {
            synchronized (LoginLogic.class) {
                if (instance == null) {
                    instance = new LoginLogic();
                }
            }
        }
        return instance;
    }

    /**
     * Marks the login as failed and hands the fragment, the response code's numeric value and the
     * text to MessageSender. It then stops the tunnel, so the caller must start a fresh login.
     */
    private void showLoginError(int fragment, String sb, ResponseCode lobError) {
        BridgeApplication.loginState = 131078; // loginFailed
        MessageSender mainHandler = MessageSender.getInstance();
        mainHandler.sendMessage(-16777214, fragment, lobError.getCode(), sb, null);
        NetworkService.stopTunnel("LoginLogic showErrorMessage " + sb);
    }

    /**
     * 登录接口报错
     */
    private void onLoginError(LoginResponse response) {
        // Uses the server's message when it has one and falls back to a generic "try later" text
        // otherwise.
        currentUser = null;

        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(response.msg)) {
            sb.append(response.msg);
        } else {
            sb.append("请稍候再试");
        }
        showLoginError(3, sb.toString(), ResponseCode.SERVER_ERROR);
    }

    /**
     * 用户基础信息查询结果处理
     */
    private void onUserQuery(UserQueryReponse response) {
        // Saves the user that UserManager holds, not anything taken from the response object.
        if (response != null) {
            PreferenceUtil.saveUserToDb(UserManager.getInstance().getUser());
            MessageSender.getInstance().sendWhat(36885);
        }
    }

    /**
     * 验证码处理消息确认
     */
    private void handleVerifyResponse(BaseResponse response) {
        //某些情况下虽然是执行verify，但是其实是verify登录
        VerifyResponse verifyResponse = (VerifyResponse) response;
        // Looks up the original request by sequence number. Replies whose seq has no stored
        // command are treated as verify-login replies, as are those sent as
        // MessageType.VerifyCodeLogin.
        BaseRequest request = NetManager.getInstance().getCommand(verifyResponse.seq);
        if (null == request
            || ((TempSessionRequest) request).type == MessageType.VerifyCodeLogin) {
            switch (response.code) {
                case NO_USER: //用户不存在
                    currentUser = null;
                    showLoginError(3, "用户不存在", ResponseCode.NO_USER);
                    break;
                case PROTOCOL_ERROR: //密码错误
                    currentUser = null;
                    BridgeApplication.loginState = 131078; //loginFailed
                    MessageSender.getInstance()
                        .sendMessage(-16777214, 2, 1, "密码错误，请重新输入", null);
                    NetworkService.stopTunnel("自动登录时密码错误");
                    break;
                case SUCCESS: //OK
                    // Drops the stored command so the seq is no longer matched by later lookups.
                    NetManager.getInstance().removeCommand(verifyResponse.seq.longValue());
                    final String vCode = verifyResponse.verifyCode;

                    //不需要验证码,直接登录者授予新的字段
                    sessionKey = verifyResponse.verifyPeriod;
                    subId = verifyResponse.verifyTime;
                    imId = verifyResponse.verifyUrl;

                    // With a non-empty verify code, only verifyUrl is persisted through UrlStore
                    // and no LoginRequest is sent from here.
                    if (StringUtils.isNotEmpty(vCode)) {
                        persistString(verifyResponse.verifyUrl);
                        break;
                    }

                    //去进行真正的登录
                    final LoginRequest loginRequest =
                        new LoginRequest(verifyResponse.verifyUrl, verifyResponse.verifyTime,
                            verifyResponse.verifyPeriod, vCode, currentUser);
                    requestSender.enqueue(loginRequest);
                    break;
                default:
                    // Any other code is converted to a LoginResponse and goes through
                    // handleLoginResponse's switch and failure handling.
                    handleLoginResponse(LoginResponse.fromVerify(verifyResponse));
                    break;
            }

            // Compares the enum name, so every code except SUCCESS is recorded as a failure.
            if (!"SUCCESS".equals(response.code.name())) {
                LoginStatistics.recordResult(false, "code_" + response.code.getCode());
            }
        }
    }

    /**
     * 登录消息确认
     */
    private void handleLoginResponse(BaseResponse response) {
        // Every branch except SUCCESS and the first server-switch retry ends the attempt, reports
        // it to the UI and usually clears currentUser.
        LoginResponse loginResponse = (LoginResponse) response;
        switch (loginResponse.code) {
            case NO_USER: //用户不存在
                currentUser = null;
                showLoginError(3, "帐号不存在", ResponseCode.NO_USER);
                break;
            case PROTOCOL_ERROR: // 密码错误
            case PASSWORD_ERROR:
                BridgeApplication.loginState = 131078; //loginFailed
                MessageSender.getInstance()
                    .sendMessage(-16777214, 2, 0, "密码错误，请重新输入", null);
                // A wrong password with a stored verify code retries once without the code
                // (retryLogin). Otherwise the tunnel is stopped.
                if (currentUser != null && StringUtils.isNotBlank(currentUser.vCode)) {
                    currentUser = null;
                    retryLogin();
                } else {
                    currentUser = null;
                    NetworkService.stopTunnel(" 密码错误");
                }

                logLoginFailure("protocol error");
                break;
            case SUCCESS: //OK
                // Copies the session identifiers onto the User held by UserManager, which
                // startLogin and loginCurrentUser set to currentUser.
                final User user = UserManager.getInstance().getUser();
                user.imid = loginResponse.imId;
                user.subid = loginResponse.subId;
                user.sessionId = loginResponse.sessionId;
                user.siteId = loginResponse.siteId;
                user.versionType = loginResponse.versionType;
                user.siteids = loginResponse.siteIds;

                needVCode = false;
                onLoginSuccess();
                retryingLogin = false;
                break;
            case VCODE_ERROR: //验证码无效或错误
                currentUser = null;
                showLoginError(1, "验证码不正确，请重新输入", ResponseCode.VCODE_ERROR);
                needVCode = true;
                // currentUser is already null here, so retryLogin only restarts the network via
                // beginLogin. The timeout case below does not retry.
                retryLogin();
                break;
            case VCODE_TIME_OUT:
                currentUser = null;
                showLoginError(1, "验证码超时，请重新输入", ResponseCode.VCODE_TIME_OUT);
                needVCode = true;
                break;
            case LOW_VERSION:
                currentUser = null;
                showLoginError(3, "版本过低", ResponseCode.LOW_VERSION);
                break;
            case CANNT_LOGIN:
                // Clears the verify code on the user object before the reference is dropped.
                currentUser.vCode = null;
                currentUser = null;
                showLoginError(3, "对不起，您现在无法登录", ResponseCode.CANNT_LOGIN);
                logLoginFailure("can not log");
                break;
            case SERVER_ERROR: // 服务器错误
                // A status of 0 gives the generic error. Status 328 passes the whole response to
                // the UI. Statuses 122/112/110 switch servers. Any other status goes through
                // onLoginError.
                if (loginResponse.status != 0) {
                    if (loginResponse.status == 328) {
                        // 新商桥用户登录
                        BridgeApplication.loginState = 131078; //loginFailed
                        MessageSender.getInstance()
                            .sendMessage(-16777214, 4, 0, loginResponse, null);
                        currentUser = null;
                        NetworkService.stopTunnel(" 新商桥用户登录");

                        logLoginFailure("新商桥用户登录");
                    } else if (loginResponse.status == 122 || loginResponse.status == 112
                        || loginResponse.status == 110) {
                        // First 110/112/122 reply: retryingLogin is false, so the server is
                        // switched and startLogin runs again with the same user. A second such
                        // reply reports the failure and switches servers without retrying.
                        if (retryingLogin) {
                            MessageSender.getInstance()
                                .sendMessage(-16777214, 3, ResponseCode.WEB_ERROR.getCode(),
                                    "登录失败，请稍候再试", null);
                            ConfigWriter.getInstance().switchServer();
                        } else {
                            ConfigWriter.getInstance().switchServer();
                            startLogin(currentUser);
                            retryingLogin = true;
                        }
                    } else {
                        onLoginError(loginResponse);

                        logLoginFailure("server error");
                    }
                } else {
                    showLoginError(3, "请稍候再试", ResponseCode.SERVER_ERROR);

                    logLoginFailure("server error");
                }
                break;
            case NOT_ACTIVATING:
                currentUser = null;
                showLoginError(3, "帐号未激活，请查收验证邮件", ResponseCode.NOT_ACTIVATING);
                break;
            default:
                onLoginError(loginResponse);
                logLoginFailure("server error");
                break;
        }

        // The same check as in handleVerifyResponse, so a non-success reply that came through the
        // verify path is recorded here as well.
        if (!"SUCCESS".equals(loginResponse.code.name())) {
            LoginStatistics.recordResult(false, "code_" + response.code.getCode());
        }
    }

    /**
     * 被踢处理
     */
    private void doKickout(String s) {
        // Resets visitors, marks the state, stops the tunnel and marks the user as logged out in
        // the database before the message text s is posted.
        Logger.error("LoginLogic", "KICK OUT");
        VisitorManager.getInstance().reset();

        BridgeApplication.loginState = 131080;
        VisitorManager.getInstance().reset();
        NetworkService.stopTunnel("doKickout");
        UserDao.getInstance().setUserLogoutSafe(UserManager.getInstance().getImid64());

        MessageSender.getInstance().sendString(-16777208, s);
    }

    /**
     * 登录成功处理
     */
    private void onLoginSuccess() {
        // Refreshes the cached user list, stamps and persists lastLoginTime, and loads settings.
        // It marks the user as logged in, enqueues LoginReadyRequest and sets the finished state.
        // The URL check rule is fetched asynchronously, and lastSyncTime is reset to 0 before any
        // login_ready reply arrives.
        BridgeApplication.allUsers = PreferenceUtil.getAllUsers();
        UserManager.getInstance().getUser().lastLoginTime = System.currentTimeMillis();
        // 更新用户信息
        PreferenceUtil.updateUser(UserManager.getInstance().getUser());

        BridgeApplication.settings = SettingsLogic.getInstance().getCurrentSettings(); // get settings

        UserDao.getInstance().setUserLogin(UserManager.getInstance().getImid64());

        // send login ready request
        requestSender.enqueue(new LoginReadyRequest());

        // mark status in bridge
        BridgeApplication.loginState = 131079; // Login Finish

        // Removes the verification-code file at Constants.VCODE_PATH once it is no longer needed.
        deleteCacheFile();

        // get url check rule
        GetURLCheckRuleRequest rule = new GetURLCheckRuleRequest();
        rule.startRequest(new RuleCheckCallback(LoginLogic.this));

        ConversationLogic.getInstance().lastSyncTime = 0;
    }

    /**
     * For each site id in the user's comma-separated siteids, refreshes shared data and common
     * words when their stored timestamp is older than 432000000 ms (five days) or a refresh was
     * forced. For example, "12,abc,0" processes only site 12, because "abc" fails to parse and 0
     * is skipped.
     */
    private void syncSiteData() {
        User user = UserManager.getInstance().getUser();
        String siteids = user.siteids;
        String[] siteidsarr = null;
        if (!TextUtils.isEmpty(siteids)) {
            siteidsarr = siteids.split(",");
        }
        // Captured before the static flag is cleared, so every site in this loop sees the forced
        // value.
        boolean ff = forceRefresh;
        if (forceRefresh) {
            forceRefresh = false;
        }
        if (siteidsarr != null) {
            for (int i = 0; i < siteidsarr.length; ++i) {
                int siteid = 0;
                try {
                    siteid = Integer.parseInt(siteidsarr[i]);
                } catch (Exception e) {
                    continue;
                }
                if (siteid == 0) {
                    continue;
                }

                // share information
                long ts = System.currentTimeMillis() - ServerResDBUtil.getInstance()
                    .getTimestamp(siteid);
                if (ts > 432000000L || ff) {
                    Logger.verbose("LoginLogic",
                            "share data ts too old or flag request new one: " + ts + ",  siteid = "
                                    + siteid);
                    // versionType "2" fetches the welcome auto-reply over the socket, and handle()
                    // stores its get_data reply. Other versions use an HTTP request with
                    // AutoWordCallback.
                    if ("2".equals(user.versionType)) {
                        requestSender.enqueue(new UserGetData(siteid,
                                "chat.autoreply.welcome;chat.autoreply.welcome.enable"));
                    } else {
                        new GetAutoWordRequest("" + siteid).startRequest(new AutoWordCallback(this));
                    }
                } else {
                    Logger.info("LoginLogic", "share data ts = " + ts + ", siteid = " + siteid);
                }

                // common words
                long tsw = System.currentTimeMillis() - ServerResDBUtil.getInstance()
                    .getCategoryTwoTimestamp(siteid);
                if(tsw > 432000000L || ff) {
                    Logger.verbose("LoginLogic",
                            "common words ts too old or flag request new one: " + tsw
                                    + ", siteid = " + siteid);
                    GetCommonWordRequest words = new GetCommonWordRequest("" + siteid);
                    words.startRequest(new CommonWordCallback(this));
                } else {
                    Logger.info("LoginLogic", "common words ts = " + tsw + ", siteid = " + siteid);
                }
            }
        }
    }

    /**
     * Resets the login statistics and records a success with code_200 before recording the
     * duration.
     */
    private void reportLoginMetrics() {
        LoginStatistics.init();
        LoginStatistics.clear();
        LoginStatistics.recordResult(true, "code_200");

        // Duration is clamped to 0..60000 ms. For example, a 75 s login is reported as 60000.
        long loginused = Math.max(0, System.currentTimeMillis() - loginStartTime);
        if (loginused > 60000)
            loginused = 60000;
        // Dereferences currentUser, so the caller needs a non-null user. The last value is 1 for
        // the default server and 2 otherwise.
        LoginStatistics.recordLogin(String.valueOf(loginused), 
                String.valueOf(currentUser.isRememberPassword ? 1 : 0),
                "1",
                String.valueOf(ConfigWriter.getInstance().isDefaultServer() ? 1:2));

        // send local log request
        requestSender.enqueue(new LocalLogRequest());

        // request sub accounts
        GenericRequest request = new GenericRequest("sub_account",
                "get_sub_account", "1.0");
        requestSender.enqueue(request);

        // metrics for login
        StatHelper2.onTimedEvent("EYE_LOGIN",
                NetworkUtil2.isWifiConnected() ? "SUCC_WIFI" : "SUCC_OTHER",
                loginused);

    }

    /**
     * 开始登录:在用登录页面点击登录的时候会调用 自动登录时也会调用
     */
    public void startLogin(User user) {
        // Without a network, the message depends on whether LoginActivity is in front.
        if (!NetworkUtil2.isLoggedInNetwork()) {
            if (!(BaseActivity.getCurrentActivity() instanceof LoginActivity)) {
                MessageSender.getInstance().sendWhat(-16777205);
            } else {
                MessageSender.getInstance().sendString(-16777214, "没有网络");
            }
        } else {
            // A null argument keeps the existing currentUser, which is how the server-switch retry
            // reuses it.
            if (user != null) {
                currentUser = user;
                UserManager.getInstance().setUser(currentUser);
            }
            if (currentUser == null) {
                // No one need to login, do not connect tunnel.
                Logger.error("LoginLogic", "NO Need to Login User in [startLogin] needToLoginUser = null");
                NetworkService.stopTunnel(" NO Need to Login User !");
                if (!(BaseActivity.getCurrentActivity() instanceof LoginActivity)) {
                    MessageSender.getInstance().sendWhat(36889);
                } else {
                    MessageSender.getInstance()
                        .sendString(-16777214, "登录失败，请稍候再试");

                }
                return;
            } else {
                // go on login.
                beginLogin();
            }
        }
    }

    /**
     * 消息处理接口
     */
    @SuppressLint("DefaultLocale")
    @Override
    public void handle(BaseResponse response) {
        //验证码处理消息确认
        if ("verify".equals(response.command)) {
            // The checks below are separate ifs, not else-ifs, so every response passes through
            // each command test.
            handleVerifyResponse(response);
        }

        //登录消息确认
        if ("login".equals(response.command)) {
            handleLoginResponse(response);
        }

        // 隐身状态的设置消息确认
        if ("set".equals(response.command) && "user"
            .equals(response.superCommand)) {
            // remove() returns true only for seqs registered as user-started, whose result goes
            // straight to the UI as success or failure.
            boolean startType = pendingSetRequests.remove(response.seq);

            if (startType) {
                switch (response.code) {
                    case SUCCESS:
                        MessageSender.getInstance().sendWhat(32);
                        break;
                    default:
                        MessageSender.getInstance().sendWhat(33);
                        break;
                }
            } else { // 隐身状态同步消息
                if (response.code == ResponseCode.SUCCESS) {
                    // Casts the stored command by seq, so the UserSetStatus must still be
                    // registered in NetManager.
                    UserSetStatus command =
                        (UserSetStatus) NetManager.getInstance().getCommand(response.seq);
                    UserManager.getInstance().getUser().userStatus = command.status;
                    Logger.verbose("LoginLogic", "用户设置成功！");
                } else {
                    Logger.error("LoginLogic", "用户登录成功,隐身设置失败！");
                }
                // Once login is finished the method returns, because a "set" reply matches none of
                // the later checks.
                if (BridgeApplication.loginState == 131079) {// 登录已完成
                    return;
                }
            }
        }

        if ("kickout".equals(response.command)) {
            KickoutResponse command = (KickoutResponse) response;
            String type = command.otherClientType;
            String systemtype = command.otherPlatform;

            // Builds the device label. A non-empty platform is normalised case-insensitively to
            // Android, iPhone or Windows, otherwise it is kept as sent; for example "IPHONE" gives
            // "其他iPhone设备". Only when the platform is missing does the client type choose the
            // label.
            String t = "其他设备";
            if (!"".equals(systemtype) && systemtype != null) {
                if ("android".equals(systemtype.toLowerCase())) {
                    systemtype = "Android";
                }
                if ("iphone".equals(systemtype.toLowerCase())) {
                    systemtype = "iPhone";
                }
                if ("windows".equals(systemtype.toLowerCase())) {
                    systemtype = "Windows";
                }
                t = "其他" + systemtype + "设备";
            } else if ("0".equals(type)) { //0 app
                t = "其他设备";
            } else if ("3".equals(type)) { //3 pc
                t = "其他PC设备";
            } else if ("4".equals(type)) { //4 mobile
                t = "其他移动设备";
            }

            doKickout("您的账号已经在" + t + "登录");
        } // endif kickout

        //登录完成
        if ("user".equals(response.superCommand)
            && "login_ready".equals(response.command)) {
            Logger.debug("LoginLogic", "[]login_ready:" + response.code);

            // On failure the state becomes the logged-out value and the retry flag is cleared. On
            // success the finish message is posted and the post-login steps run.
            if (response.code != ResponseCode.SUCCESS) {
                BridgeApplication.loginState = 131080;
                MessageSender.getInstance().sendMessage(-16777214, 3, response.code.getCode(), "服务器状态错误", null);
                retryingLogin = false;
                logLoginFailure("login ready failed");
            } else {
                BridgeApplication.loginState = 131079;
                MessageSender
                    .getInstance()
                    .sendMessage(-16777215, 0, 0,
                            null, null);


                Logger.info("LoginLogic", "Login finish....");
                onLoginReady();


            }

            loginReady = true; // login ready
        }

        //共享数据返回处理
        if ("user".equals(response.superCommand)
                && "get_data".equals(response.command)) {
            Logger.debug("LoginLogic", "[]get_data:" + response.code);

            if (response.code == ResponseCode.SUCCESS) {
                // 清除又得重新来过
                UserGetDataResponse command = (UserGetDataResponse) response;

                // Deletes all of the site's stored rows first, so the table holds exactly the
                // entries of this reply.
                ServerResDBUtil.getInstance().deleteByNumber(command.siteId);
                for (String k : command.dataMap.keySet()) {
                    String v = command.dataMap.get(k);

                    final ServerRes r = new ServerRes();
                    r.catetory = 1;
                    // Each entry is stamped with the current time, in category 1 and type 2.
                    r.timestamp = System.currentTimeMillis();
                    r.type = 2;
                    r.number = command.siteId;
                    r.key = k;
                    r.data = v;
                    ServerResDBUtil.getInstance().insert3(r);
                }
            } else {
                Logger.error("LoginLogic", "[]get_data:" + response.code);
            }

        }

        // 基础数据请求的消息确认
        if ("query".equals(response.command) && "user"
            .equals(response.superCommand)) {
            if (response.code == ResponseCode.SUCCESS) {
                Logger.info("LoginLogic", "获取用户基本信息成功！");
                onUserQuery(new UserQueryReponse(response));
            } else {
                Logger.error("LoginLogic", "获取用户基本信息失败！【" + response.code + "】");
            }

            // The timestamp is requested whether or not the query succeeded.
            TimestampLogic.getInstance().requestTimestamp();
        }
    }

    /********************** utils *********************/
    public void persistString(String url) {
        // Exceptions from UrlStore are only logged at debug level.
        try {
            UrlStore.getInstance().save(url);
        } catch (Exception e) {
            Logger.debug("LoginLogic", "", e);
        }
    }

    /**
     * Only marks the waiting state, stamps the start time and restarts the network service; no
     * login request is sent from this method.
     */
    public void beginLogin() {
        Logger.info("LoginLogic", "begin bridge login");

        BridgeApplication.loginState = 131073; // waitForLogin
        loginStartTime = System.currentTimeMillis();

        NetworkService.restartNetworkService(" 用户点击 登录/新老集群的重试 startNetwork");
    }

    /**
     * 保存当前用户
     */
    public void saveUser(User user) {
        PreferenceUtil.saveUser(user);
    }

    /****************************** LOGIN PART ********************/
    public void logLoginFailure(String type) {
        // metrics for login fail
        StatHelper2.onEventWithLabel("EYE_LOGIN", NetworkUtil2.isWifiConnected() ? "FAILED_WIFI"
            : "FAILED_OTHER");
    }

    /**
     * 登陆用户：查询应该登陆的用户并发起登录
     */
    public void loginCurrentUser() {
        // 查询需要登录的用户
        if (currentUser == null) {
            User serUser = UserDao.getInstance().getLastLoginUser();
            // 没有需要登录的用户
            if (serUser == null || serUser.isLogin == 3 || serUser.isLogin == 2) {
                Logger.error("LoginLogic", "NO Need to Login User in [loginTs] user NULL[" + (null == serUser) + "] islogin["+(null != serUser ? serUser.isLogin : null) +"]");
                NetworkService.stopTunnel(" NO Need to Login User !");
                if (!(BaseActivity.getCurrentActivity() instanceof LoginActivity)) {
                    MessageSender.getInstance().sendWhat(36889);
                }
                return;
            }

            Logger.info("LoginLogic", "登录用户：" +serUser.toString());
            currentUser = serUser;
        }

        needVCode = false;

        Logger.debug("LoginLogic", "当前需要登录用户 【" + currentUser.toString() + "】");

        UserManager.getInstance().setUser(currentUser);
        // The verify request is sent only for auto-login or remembered passwords; otherwise this
        // method sends nothing.
        if (autoLogin || currentUser.isRememberPassword) {
            TempSessionRequest request = new TempSessionRequest(MessageType.VerifyCodeLogin, 0L,
                    currentUser.account, 0L, 0L, currentUser);

            requestSender.enqueue(request);
        }
    }

    /**
     * 登出实现： sender退出 session清除 状态置成退出
     */
    public void logout() {
        // Marks the logout state and enqueues LogoutRequest, then clears the stored user, database
        // login flag and in-memory lists. The tunnel and client bus are shut down before the
        // in-memory login state is reset.
        Logger.verbose("LoginLogic", "doLogout");
        VisitorManager.getInstance().reset();

        BridgeApplication.loginState = 131080;
        LogoutRequest logoutRequest = new LogoutRequest();
        requestSender.enqueue(logoutRequest);

        PreferenceUtil.clearUser();

        // db logout
        UserDao.getInstance().setUserLogoutSafe(UserManager.getInstance().getImid64());


        ConversationLogic.getInstance().conversations = null;

        BrowseVisitorLogic.getInstance().visitors = new ArrayList<>();

        NetworkService.stopTunnel("LoginLogicdoLogout()");
        ClientBus.getInstance().disconnect(BridgeApplication.context);

        resetLoginState();
    }

    /**
     * Drops the verify code so the next attempt does not reuse it.
     */
    public void retryLogin() {
        if (currentUser != null) {
            currentUser.vCode = null;
        }

        beginLogin();
    }

    /**
     * Enables offline mode, flushes queued sends and requests the visitor list before the metrics
     * and sync. A failure in either, such as a null currentUser in reportLoginMetrics, is only
     * logged and skips the steps after it.
     */
    private void onLoginReady() {
        SpUtil.putBoolean("EYE_OFFLINE_EN", true);
        NetManager.getInstance().getSender().flush();
        Logger.info("LoginLogic", "onLoginReady....");
        BrowseVisitorLogic.getInstance().requestVisitorList();
        try {
            reportLoginMetrics();
            syncSiteData();
            // 距上次记录超过一小时则更新记录时间（秒）
            if ((int) (System.currentTimeMillis() / 1000L) - lastCheckSeconds >= 3600) {
                lastCheckSeconds = (int) (System.currentTimeMillis() / 1000L);
            }
        } catch (Exception e) {
            Logger.debug("LoginLogic", "loginReady error", e);
        }
    }

    public void deleteCacheFile() {
        String filePath = Constants.VCODE_PATH;
        File file = new File(filePath);
        if (file != null && file.exists()) {
            file.delete();
        }
    }

    public void resetLoginState() {
        retryingLogin = false;
        currentUser = null;
    }

    /**
     * With a remembered password, the network is restarted and the user kept for automatic login.
     * Otherwise currentUser is cleared and LoginActivity is opened from the current activity.
     */
    public void reLogin() {
        resetLoginState();
        VisitorManager.getInstance().reset();

        // The local variable hides the field, so the field is set explicitly through this below.
        User currentUser = UserManager.getInstance().getUser();
        if (currentUser.isRememberPassword) {
            NetworkService.restartNetworkService("reLogin");

            Logger.info("LoginLogic","reLogin user");

            this.currentUser = currentUser;
            MessageSender.getInstance().sendWhat(-16777202);
        } else {
            this.currentUser = null;
            BaseActivity.getCurrentActivity().startActivity(
                    new Intent(BaseActivity.getCurrentActivity(), LoginActivity.class));
        }
    }

}
