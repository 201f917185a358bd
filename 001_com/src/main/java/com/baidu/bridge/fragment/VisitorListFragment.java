package com.baidu.bridge.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.bridge.BridgeApplication;
import com.baidu.bridge.R;
import com.baidu.bridge.adapter.ConversationListAdapter;
import com.baidu.bridge.activities.Chat;
import com.baidu.bridge.activities.MainTabActivity;
import com.baidu.bridge.activities.SystemMessage;
import com.baidu.bridge.appinfo.AppInfo;
import com.baidu.bridge.appinfo.ItemList2;
import com.baidu.bridge.appinfo.ResultCallback;
import com.baidu.bridge.bus.ClientBus;
import com.baidu.bridge.bus.MessageSender;
import com.baidu.bridge.client.engine.EventBus;
import com.baidu.bridge.data.UserDao;
import com.baidu.bridge.data.UserManager;
import com.baidu.bridge.entity.ChatInformation;
import com.baidu.bridge.entity.Conversation;
import com.baidu.bridge.entity.User;
import com.baidu.bridge.logic.ConversationLogic;
import com.baidu.bridge.logic.LoginLogic;
import com.baidu.bridge.utils.ActivityUtils;
import com.baidu.bridge.utils.DensityUtil;
import com.baidu.bridge.utils.Logger;
import com.baidu.bridge.utils.NetworkUtil2;
import com.baidu.bridge.utils.StatHelper2;
import com.baidu.bridge.view.component.TitleLayout;
import com.baidu.bridge.view.component.ViewMode;
import com.baidu.bridge.view.swipemenulistview.HeaderViewFactory;
import com.baidu.bridge.view.swipemenulistview.MenuCreator;
import com.baidu.bridge.view.swipemenulistview.OnMenuItemClickListener;
import com.baidu.bridge.view.swipemenulistview.SwipeMenu;
import com.baidu.bridge.view.swipemenulistview.SwipeMenuItem;
import com.baidu.bridge.view.swipemenulistview.SwipeMenuListView;

import java.util.ArrayList;

public class VisitorListFragment extends Fragment implements
        AdapterView.OnItemClickListener {
    public static final String TAG = "CommunFragment";

    /**
     * Converted from 64 dp to pixels once, when the class is first loaded, and shared by every
     * delete item.
     */
    static final int SWIPE_MENU_ITEM_WIDTH = DensityUtil.dipToPx(64);

    private boolean isConnectErrorHint;

    private boolean isNetWorkErrorHint;

    private RelativeLayout relativeCheckNet;

    private TextView topHint;

    ItemList2 slideMenuBuilder;

    ResultCallback mSlideMenuListener;

    ConversationLogic recentConversationLogic = ConversationLogic.getInstance();

    /**
     * Acts only when the activity was started with the "notify" extra. If the last user is already
     * logged in on the bus, the user is just restored. Otherwise a new login starts only for a
     * remembered password, and not when isLogin is 2 or the login state holds the excluded value.
     */
    private void checkNotify() {
        boolean flag = getActivity().getIntent().getBooleanExtra("notify", false);
        if (flag) {
            User user = UserDao.getInstance().getLastLoginUser();
            if (user != null && user.isLogin == 1 && ClientBus.getInstance().isLoggedIn()) {
                UserManager.getInstance().setUser(user);
            } else if (user != null && user.isLogin != 2 && user.isRememberPassword
                    && BridgeApplication.loginState != 131079) {
                // Set before startLogin so the login uses this status.
                user.userStatus = 1;
                LoginLogic.getInstance().startLogin(user);
            }
        }
    }

    private void initConversationView(View view) {
        TitleLayout titleLayout = (TitleLayout) view.findViewById(R.id.msgtitlelayout);
        titleLayout.applyStyle(ViewMode.CHAT);
        mConversListView = (SwipeMenuListView) view.findViewById(R.id.lv_conversation);

        mEmpeyView = (TextView) view.findViewById(R.id.empty);

        relativeCheckNet = (RelativeLayout) view.findViewById(R.id.layout_subtitle_hint);
        topHint = (TextView) view.findViewById(R.id.hint_txt);

        // The adapter is created before refreshAll runs, so list data delivered after the refresh
        // is not dropped by the null check in onEventMainThread.
        initListView();
        ConversationLogic.getInstance().refreshAll();
    }

    private void initListView() {
        mConversListView.setEmptyView(mEmpeyView);
        conversationAdapter = new ConversationListAdapter(getActivity());
        mConversListView.setOnItemClickListener(this);
        mConversListView.setOnMenuItemClickListener(new OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                Logger.log(TAG, "Slide Item click !!!! position=" + position + " index=" + index);
                // Read before the delete below, so the listener still gets the opposite uid of the
                // row that was just removed.
                Conversation conversation = ConversationLogic.getInstance().getConversation(
                        position);
                boolean reval = false;
                // Index 0 is always the delete item, because the menu creator adds it before any
                // extra items. The listener is still called for it afterwards.
                if (index == 0) {
                    // delete
                    ConversationLogic.getInstance().deleteConversationById(position);
                    StatHelper2.onCustomEvent("conv_del");
                    refreshUnreadMsgCount();
                }
                if (mSlideMenuListener != null) {
                    // Stays -1 when no conversation exists at this position.
                    long uid = -1L;
                    if (conversation != null) {
                        uid = conversation.getOppositeUid();
                    }
                    reval = mSlideMenuListener.onResult(index, position, uid);
                }
                // False when no listener is set, whatever the index.
                return reval;
            }
        });
        HeaderViewFactory headerFactory = new HeaderViewFactory() {
            @Override
            public View createHeaderView(Context context) {
                View view = View.inflate(context, R.layout.list_item_commum_msg_header, null);
                return view;
            }
        };
        mConversListView.setHeaderViewFactory(headerFactory);
        mConversListView.setAdapter(conversationAdapter);
        mConversListView.setMenuCreator(new MenuCreator() {
            @Override
            public void create(SwipeMenu menu, int position) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity()
                        .getApplicationContext());
                deleteItem.setWidth(SWIPE_MENU_ITEM_WIDTH);
                deleteItem.setTitle("删除");
                menu.addMenuItem(deleteItem);

                // Extra items are optional. The builder is read each time a row's menu is created,
                // so setting it later only affects menus built afterwards.
                if (slideMenuBuilder != null && slideMenuBuilder.getItems() != null) {
                    ArrayList<AppInfo> infoList = slideMenuBuilder.getItems();
                    for (int i = 0; i < infoList.size(); i++) {
                        AppInfo appInfo = infoList.get(i);
                        SwipeMenuItem item = new SwipeMenuItem(getActivity()
                                .getApplicationContext());
                        item.setWidth(appInfo.getVersionCode());
                        item.setTitle(appInfo.getLabel());
                        item.setFlags(appInfo.getFlags());
                        // A sort index of zero or less keeps the item's default position.
                        if (appInfo.getSortIndex() > 0) {
                            item.setPosition(appInfo.getSortIndex());
                        }
                        if(appInfo.getIcon()!=null){
                            item.setIcon(appInfo.getIcon());
                        }
                        menu.addMenuItem(item);
                    }
                }
            }
        });
        refreshUnreadMsgCount();
    }

    /**
     * An unavailable-network hint takes priority, and a connection error never overwrites its
     * text.
     */
    public void onConnectError(String exception) {
        if (!isNetWorkErrorHint) {
            // 当没有网络错误还没有显示的情况下
            relativeCheckNet.setVisibility(View.VISIBLE);
            topHint.setText(exception);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered against the fragment's lifetime, not the view's, and unregistered in
        // onDestroy. Messages can therefore arrive while no view exists.
        MessageSender.getInstance().registerHandler(getActivity().getApplicationContext(), item);
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_tab_conversation, null);
        initConversationView(view);
        checkNotify();// 从推送进来的，就直接尝试登录
        // Runs after checkNotify, so a push-triggered login has already been attempted when the
        // offline hint is shown.
        if (!NetworkUtil2.isLoggedInNetwork()) {
            onNetworkDisable();
        }
        ConversationLogic.getInstance().markAllFailed();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MessageSender.getInstance().registerHandler(item); // one-arg form unregisters
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus delivers this on the main thread for any posted ArrayList. Nothing happens before
     * the adapter exists or when the list is null.
     */
    public void onEventMainThread(ArrayList datalist) {
        if (conversationAdapter != null && datalist != null) {
            conversationAdapter.setDateKeys(datalist);
            conversationAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        Conversation conversation = ConversationLogic.getInstance().getConversation(position);
        final long oppositeUid = conversation.getOppositeUid();
        final int convType = conversation.getType();
        // The system-message check comes first, so it wins over any conversation type. Type 2
        // opens a group chat by gid, type 4 opens a visitor chat, and all others open a one-to-one
        // chat by opposite uid.
        if (conversation.getMsgType() == 1) {
            Intent intent = new Intent(getActivity(), SystemMessage.class);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        } else if (convType == 2) {
            int imid = conversation.getGid();
            ActivityUtils.startActivityWithExtras(getActivity(), Chat.class, "chatUserImid", imid,
                    "chat_intent_isgroup", true);
            getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        } else if(convType==4){
            ActivityUtils.startActivityWithExtras(getActivity(), Chat.class, "chatUserImid",
                    oppositeUid,"chat_intent_isvisitor",true);
            getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        } else {
            ActivityUtils.startActivityWithExtras(getActivity(), Chat.class, "chatUserImid",
                    oppositeUid);
            getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }
        refreshUnreadMsgCount();
    }

    /**
     * Clears the flag that keeps connection errors from replacing the network hint. The null check
     * covers calls made before the view is created.
     */
    public void onNetworkAvailable() {
        isNetWorkErrorHint = false;
        if (relativeCheckNet != null) {
            relativeCheckNet.setVisibility(View.GONE);
        }
    }

    /**
     * The hint views may not exist yet. The flag is still set, so onConnectError will not
     * overwrite the hint once they do exist.
     */
    public void onNetworkDisable() {
        isNetWorkErrorHint = true;
        if (relativeCheckNet != null) {
            relativeCheckNet.setVisibility(View.VISIBLE);
            topHint.setText("当前网络不可用，请检查您的网络设置");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainTabActivity) getActivity()).hideCommunicateBadge();
    }

    /**
     * This only hides the hint and never shows it. It acts only when a network is available and
     * the network hint was the one showing.
     */
    public void refreshNetHint() {
        if (relativeCheckNet != null) {
            if (NetworkUtil2.isLoggedInNetwork() && isNetWorkErrorHint) {
                relativeCheckNet.setVisibility(View.GONE);
            }
        }
    }

    // 注册消息后的回调处理 Handle MessageState's state changed !
    private Handler item = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case -16777215:
                    recentConversationLogic.refreshAll();
                    refreshUnreadMsgCount();
                    onNetworkAvailable();
                    break;
                case -16777208:
                    recentConversationLogic.refreshAll();
                    LoginLogic.getInstance().resetLoginState();
                    break;
                case -16777205:
                    recentConversationLogic.refreshAll();
                    refreshUnreadMsgCount();
                    break;
                case -16777200:
                    recentConversationLogic.refreshAll();
                    refreshUnreadMsgCount();
                    break;
                case 37:
                    recentConversationLogic.refreshAll();
                    break;
                case 49:
                    // Statuses 0 and 2 are passed through to updateSendStatus and then redrawn.
                    updateSentMsgStatus(msg.arg1, 0);
                    break;
                case 50:
                    updateSentMsgStatus(msg.arg1, 2);
                    break;
                case 53:
                    recentConversationLogic.loadConversations();
                    refreshUnreadMsgCount();
                    break;
                case 71:
                    // arg1 and a String obj describe the conversation to update, and the list is
                    // refreshed afterwards.
                    recentConversationLogic.updateConversationAsync(msg.arg1, (String) msg.obj);
                    recentConversationLogic.refreshAll();
                    break;
                case 773:
                    Logger.log("UPDATE_CONVERSATION", "未读消息清0");
                    // obj must be a Long, or the cast throws.
                    Long id = (Long) msg.obj;
                    recentConversationLogic.deleteConversation(id.longValue());
                    recentConversationLogic.refreshAll();
                    refreshUnreadMsgCount();
                    break;
                case 4123: {
                    // The bundle must carry "content" and "chatImid". A missing "chatImid" reads
                    // as 0.
                    Bundle bundle = msg.getData();
                    String content = bundle.getString("content");
                    long imid = bundle.getLong("chatImid");
                    recentConversationLogic.sendChat(content, imid, true);
                    break;
                }
                case 4124:
                    ChatInformation info = (ChatInformation) msg.obj;
                    updateSentMsgStatus((int) info.getMsgDbId(), 2);
                    break;
                case 36883:
                    recentConversationLogic.refreshAll();
                    refreshUnreadMsgCount();
                    break;
                case 36885:
                    recentConversationLogic.refreshAll();
                    refreshUnreadMsgCount();
                    break;
                case 36886:
                    recentConversationLogic.refreshAll();
                    refreshUnreadMsgCount();
                    break;
                case 36887:
                    recentConversationLogic.updateConversationAsync(msg.arg1, (String) msg.obj);
                    recentConversationLogic.refreshAll();
                    refreshUnreadMsgCount();
                    break;
                case 36889:
                    recentConversationLogic.refreshAll();
                    refreshUnreadMsgCount();
                    LoginLogic.getInstance().resetLoginState();
                    break;
                // Unlisted message codes are ignored.
                default:
                    break;
            }
        };
    };

    private TextView mEmpeyView;

    // 最近聊天
    private SwipeMenuListView mConversListView;

    // adapter
    private ConversationListAdapter conversationAdapter;

    public void refreshUnreadMsgCount() {
        // The host must be a MainTabActivity, or the cast throws. A null or finishing activity is
        // skipped, so late handler messages are harmless here.
        MainTabActivity activity = ((MainTabActivity) getActivity());
        if (activity != null && !activity.isFinishing()) {
            activity.refreshUnreadCount();
        }
    }

    protected void updateSentMsgStatus(int msgId, int stateSent) {
        recentConversationLogic.updateSendStatus(msgId, stateSent);
        // Redraws rows so the new send status shows without a full reload.
        conversationAdapter.notifyDataSetChanged();
    }

    public void setBridgeSlidingItemBuilder(ItemList2 builder) {
        this.slideMenuBuilder = builder;
    }

    public void setOnBridgeSlideItemClickListener(ResultCallback onMenuItemClickListener) {
        this.mSlideMenuListener = onMenuItemClickListener;
    }

}
