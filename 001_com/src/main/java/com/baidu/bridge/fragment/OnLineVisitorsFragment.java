/*
 * Shows the list of visitors currently browsing, backed by the shared BrowseVisitorLogic
 * singleton, whose visitors list the adapter renders. prepareContentView wires the pull-to-refresh
 * list, registers this fragment on the EventBus and a handler with MessageSender, and requests the
 * visitor list. The reply arrives as a BrowseListEvent that ends any refresh, redraws the list and
 * updates the total count. Each row carries a two-item swipe menu (invite, communicate) whose look
 * and click behaviour both come from per-position flags on the logic singleton. A banner at the
 * top reports network loss and is hidden again by the handler or by refreshNetHint, and onDestroy
 * undoes both registrations.
 */
package com.baidu.bridge.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.bridge.BridgeApplication;
import com.baidu.bridge.R;
import com.baidu.bridge.adapter.VisitorListAdapter;
import com.baidu.bridge.activities.Chat;
import com.baidu.bridge.activities.MainTabActivity;
import com.baidu.bridge.activities.VisitorDetailActivity;
import com.baidu.bridge.bus.MessageSender;
import com.baidu.bridge.client.engine.EventBus;
import com.baidu.bridge.entity.BrowseVisitor;
import com.baidu.bridge.logic.BrowseListEvent;
import com.baidu.bridge.logic.BrowseVisitorLogic;
import com.baidu.bridge.utils.NetworkUtil2;
import com.baidu.bridge.view.component.PtrListView;
import com.baidu.bridge.view.component.TitleLayout;
import com.baidu.bridge.view.component.ViewMode;
import com.baidu.bridge.view.pulltorefresh.PullToRefreshBase;
import com.baidu.bridge.view.pulltorefresh.OnRefreshListener;
import com.baidu.bridge.view.swipemenulistview.MenuCreator;
import com.baidu.bridge.view.swipemenulistview.OnMenuItemClickListener;
import com.baidu.bridge.view.swipemenulistview.SwipeMenu;
import com.baidu.bridge.view.swipemenulistview.SwipeMenuItem;
import com.baidu.bridge.view.swipemenulistview.SwipeMenuListView;

public class OnLineVisitorsFragment extends BaseFragment implements AdapterView.OnItemClickListener, OnRefreshListener {

    private VisitorListAdapter mOnLineVisitorAdapter = null;

    /**
     * Floating button that jumps back to the top; its visibility is driven by the scroll listener
     * installed in prepareContentView.
     */
    LinearLayout mBtnScrollTop;

    private MenuCreator mSwipeMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;

    private TextView mTopTotalCount;

    private RelativeLayout relativeCheckNet;

    /**
     * True while the network-unavailable message is showing; it stops onConnectError from
     * replacing that text and tells refreshNetHint there is a banner to hide.
     */
    private boolean isNetWorkErrorHint;

    private TextView topHint;

    @Override
    public int getLayoutId() {
        return R.layout.onlinevisitor;
    }

    @Override
    public Object getUiScreen() {
        return this;
    }

    @Override
    protected void init() {
        // Rebuilds the menu for each row from scratch (hence the clear), always with invite at
        // index 0 and communicate at index 1; onMenuItemClick relies on that order when it
        // switches on index.
        mSwipeMenuCreator = new MenuCreator() {

            @Override
            public void create(SwipeMenu menu, final int position) {
                boolean invitable = BrowseVisitorLogic.getInstance().isInvitableAt(position);
                boolean reachable = BrowseVisitorLogic.getInstance().isReachableAt(position);
                menu.getMenuItems().clear();

                // create "邀请" item
                SwipeMenuItem invite = new SwipeMenuItem(getActivity().getApplicationContext());
                invite.setWidth(SWIPE_MENU_ITEM_WIDTH);
                invite.setTitle("邀请");
                // A disabled action keeps its slot but turns gray; the click handler re-checks the
                // same flag, so tapping it does nothing.
                invite.setBackground(invitable ? R.color.visitor_inviter : R.color.light_gray2);
                menu.addMenuItem(invite);

                // create "沟通" item
                SwipeMenuItem communication = new SwipeMenuItem(getActivity().getApplicationContext());
                communication.setWidth(SWIPE_MENU_ITEM_WIDTH);
                communication.setTitle("沟通");
                communication.setBackground(reachable ? R.color.visitor_comm : R.color.gray);
                menu.addMenuItem(communication);

            }
        };

        mOnMenuItemClickListener = new OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Flags are read again here, so the decision follows the list as it is at click
                // time, not as it was when the menu was built.
                boolean invitable = BrowseVisitorLogic.getInstance().isInvitableAt(position);
                boolean reachable = BrowseVisitorLogic.getInstance().isReachableAt(position);
                switch (index) {
                    case 0:
                        if (invitable) {
                            // Without a connection the invite is not sent and the user gets a
                            // toast instead.
                            if (BridgeApplication.isNetworkConnected()) {
                                BrowseVisitorLogic.getInstance().answerVisitorByIndex(position, false);
                            } else {
                                Toast.makeText(context, "网络错误，邀请失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                        break;

                    case 1:
                        if (reachable) {
                            BrowseVisitor visor = (BrowseVisitor) BrowseVisitorLogic.getInstance().visitors.get(position);
                            // Any status other than 2 needs an answer request before chatting, and
                            // that request requires the network; when offline, the break skips
                            // opening the chat. A visitor already at status 2 goes straight to the
                            // chat screen.
                            if (visor.status != 2) {
                                if (!BridgeApplication.isNetworkConnected()) {
                                    Toast.makeText(context, "网络错误，沟通失败", Toast.LENGTH_SHORT).show();
                                    break;
                                } else {
                                    BrowseVisitorLogic.getInstance().answerVisitorByIndex(position, true);
                                }
                            }

                            Intent intent = new Intent(getActivity(), Chat.class);
                            // The chat screen gets the visitor's bid parsed as a long, a flag
                            // marking it as a visitor chat, and page_source 2.
                            intent.putExtra("chatUserImid", Long.parseLong(visor.bid));
                            intent.putExtra("chat_intent_isvisitor", true);
                            intent.putExtra("page_source", 2);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                        }
                        break;
                }
                return false;
            }
        };
    }

    @Override
    protected void initevent() {
        // Relies on mListView and mPtrListView already being assigned in prepareContentView;
        // before that they are null.
        mListView.setOnMenuItemClickListener(mOnMenuItemClickListener);

        mListView.setOnItemClickListener(this);
        mListView.setMenuCreator(mSwipeMenuCreator);
        mPtrListView.setOnRefreshListener(this);
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int pos, long id) {
        Intent intent = new Intent(context, VisitorDetailActivity.class);
        // List positions here run one ahead of visitors indices (pos 1 is visitors[0]), unlike the
        // swipe-menu callbacks, which index visitors with position directly.
        BrowseVisitor visor = (BrowseVisitor) BrowseVisitorLogic.getInstance().visitors.get(pos - 1);
        intent.putExtra("bid", visor.bid);
        intent.putExtra("siteid", visor.siteId);
        intent.putExtra("address", visor.address);
        intent.putExtra("isMobel", visor.isMobile);
        intent.putExtra("status", visor.status);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    @Override
    public void prepareHeaderView() {
        TitleLayout dpTitle = (TitleLayout) mLayoutMain.findViewById(R.id.onlinevisitortitle);
        dpTitle.applyStyle(ViewMode.CHAT);
    }

    @Override
    public void prepareFooterView() {
    }

    @Override
    public void prepareContentView() {
        // Registers for BrowseListEvent delivery (onEventMainThread) and for handler messages
        // (mUIEventHandler); both are undone in onDestroy.
        EventBus.getDefault().register(this);
        MessageSender.getInstance().registerHandler(getActivity().getApplicationContext(), mUIEventHandler);
        mBtnScrollTop = (LinearLayout) mLayoutMain.findViewById(R.id.buttonback);
        mBtnScrollTop.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mListView.setSelection(0);
            }
        });

        mTopTotalCount = (TextView) mLayoutMain.findViewById(R.id.onlinevisitorcount);

        mPtrListView = (PtrListView) mLayoutMain.findViewById(R.id.listViewonlinevisitor);
        // The swipe list lives inside the pull-to-refresh wrapper: adapter, empty view and scroll
        // listener go on the wrapper, while the menu and item clicks go on the inner list.
        mListView = (SwipeMenuListView) mPtrListView.getRefreshableView();
        TextView emptyTextView = (TextView) mLayoutMain.findViewById(R.id.empty);
        mPtrListView.setEmptyView(emptyTextView);
        mOnLineVisitorAdapter = new VisitorListAdapter(context);
        mPtrListView.setAdapter(mOnLineVisitorAdapter);

        mPtrListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // Shows the back-to-top button once the last visible row reaches position 20:
                // first 5 plus 10 visible gives 15 and hides it, first 12 plus 10 visible gives 22
                // and shows it. Checking the current visibility first avoids a setVisibility call
                // on every scroll tick.
                int num = firstVisibleItem + visibleItemCount;
                if (num < 20) {
                    if (mBtnScrollTop.getVisibility() != View.GONE) {
                        mBtnScrollTop.setVisibility(View.GONE);
                    }
                } else {
                    if (mBtnScrollTop.getVisibility() != View.VISIBLE) {
                        mBtnScrollTop.setVisibility(View.VISIBLE);
                    }
                }

            }
        });

        relativeCheckNet = (RelativeLayout) mLayoutMain.findViewById(R.id.layout_subtitle_hint);
        topHint = (TextView)mLayoutMain.findViewById(R.id.hint_txt);

        // Shows the offline banner straight away if the network check fails at startup; the list
        // request below is issued either way.
        if (!NetworkUtil2.isLoggedInNetwork()) {
            onNetworkDisable();
        }

        // 加载用户数据
        BrowseVisitorLogic.getInstance().requestVisitorList();
    }

    public void onEventMainThread(BrowseListEvent browseEvent) {
        switch (browseEvent.eventStatus) {
            case 1004: // visitor list received
                // Both outcomes end an in-progress pull-to-refresh so the spinner does not stay
                // up; only success redraws the list and updates the count from visitorCount.
                if (mPtrListView.isRefreshing()) {
                    mPtrListView.onRefreshComplete();
                }
                
                if(mOnLineVisitorAdapter != null){
                    mOnLineVisitorAdapter.notifyDataSetChanged();
                }
                
                mTopTotalCount.setText("访问中   " + BrowseVisitorLogic.getInstance().visitorCount + "人");
                break;
            case 1005: // visitor list request failed
                if (mPtrListView.isRefreshing()) {
                    mPtrListView.onRefreshComplete();
                }
                break;
        }
    }

    @Override
    public void onPullStartToRefresh(PullToRefreshBase refreshView) {
        // Pull-down re-requests the list; completion is signalled later through onEventMainThread.
        BrowseVisitorLogic.getInstance().requestVisitorList();
    }

    @Override
    public void onPullEndToRefresh(PullToRefreshBase refreshView) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops event and handler callbacks so the destroyed fragment's views are no longer
        // touched.
        EventBus.getDefault().unregister(this);
        MessageSender.getInstance().registerHandler(mUIEventHandler); // one-arg form unregisters
    }
    
    @Override
    public void onStart() {
        // Each time the fragment starts, the communicate badge on the host tab is cleared; the
        // cast assumes the host is MainTabActivity.
        super.onStart();
        ((MainTabActivity)getActivity()).hideCommunicateBadge();
    }

    /**
     * Receives messages from MessageSender; only the what value below is acted on, and all others
     * are ignored.
     */
    private Handler mUIEventHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case -16777215: // network available again
                    onNetworkAvailable();
                    break;

            }
        }
    };

    public void onConnectError(String hint) {
        // Connection errors are shown only when the network-unavailable message is not already up,
        // so that message takes priority.
        if (!isNetWorkErrorHint) {
            relativeCheckNet.setVisibility(View.VISIBLE);
            topHint.setText(hint);
        }
    }

    public void onNetworkDisable() {
        isNetWorkErrorHint = true;
        // The null check covers calls made before prepareContentView has found the banner views;
        // the flag is still set, so later calls see the right state.
        if (relativeCheckNet != null) {
            relativeCheckNet.setVisibility(View.VISIBLE);
            topHint.setText("当前网络不可用，请检查您的网络设置");
        }
    }

    public void onNetworkAvailable() {
        isNetWorkErrorHint = false;
        if (relativeCheckNet != null) {
            relativeCheckNet.setVisibility(View.GONE);
        }
    }

    public void refreshNetHint() {
        if (relativeCheckNet != null) {
            // Hides the banner once a logged-in network is back, but leaves isNetWorkErrorHint
            // set; only onNetworkAvailable clears it.
            if (NetworkUtil2.isLoggedInNetwork() && isNetWorkErrorHint) {
                relativeCheckNet.setVisibility(View.GONE);
            }
        }
    }
}
