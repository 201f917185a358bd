/*
 * Shows visitor messages in a pull-to-refresh swipe list with a channel-filter popup, and keeps a
 * hint banner in step with network and login state. prepareHeaderView binds the views, creates the
 * popup, registers with EventBus and then checks the network, which either requests messages from
 * MessageListLogic or posts a failed ItemListEvent. Results come back on the main thread through
 * onEventMainThread, which routes them by eventStatus. The paging position lives in msgSelePop:
 * pull-down resets it to 0 and pull-up advances it, and refreshUI uses it to build or refill the
 * adapter. Login messages reach the handler registered in onViewCreated; it is unregistered in
 * onDestroyView, and the EventBus registration is dropped in onDestroy.
 */
package com.baidu.bridge.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.bridge.BridgeApplication;
import com.baidu.bridge.R;
import com.baidu.bridge.activities.MsgDetailsActivity;
import com.baidu.bridge.adapter.AdapterType;
import com.baidu.bridge.bus.MessageSender;
import com.baidu.bridge.client.engine.EventBus;
import com.baidu.bridge.client.event.BaseEvent;
import com.baidu.bridge.client.event.MsgEvent.ItemListEvent;
import com.baidu.bridge.entity.ItemList;
import com.baidu.bridge.entity.MsgListItemEntity;
import com.baidu.bridge.factory.AdapterFactory;
import com.baidu.bridge.factory.PopWindowFactory;
import com.baidu.bridge.logic.DialogManager;
import com.baidu.bridge.logic.MessageListLogic;
import com.baidu.bridge.msg.response.LoginResponse;
import com.baidu.bridge.utils.NetworkUtil2;
import com.baidu.bridge.utils.ResourceUtil;
import com.baidu.bridge.view.component.PtrListView;
import com.baidu.bridge.view.component.TitleLayout;
import com.baidu.bridge.view.component.ViewMode;
import com.baidu.bridge.view.popwindow.MsgSelectPopWindow;
import com.baidu.bridge.view.popwindow.PopWindowType;
import com.baidu.bridge.view.pulltorefresh.OnRefreshListener;
import com.baidu.bridge.view.pulltorefresh.PullToRefreshBase;
import com.baidu.bridge.view.pulltorefresh.RefreshMode;
import com.baidu.bridge.view.swipemenulistview.SwipeMenuListView;

/**
 *
 * 顶级菜单入口
 * 说明：客服留言
 *
 */

@SuppressLint("HandlerLeak")
public class MessageFragment extends BaseFragment implements AdapterView.OnItemClickListener, OnRefreshListener {

    TitleLayout titleLayout;
    LinearLayout mBtnScrollTop;
    /**
     * Empty-state panel, also handed to the popup as its secondaryPanel.
     */
    private LinearLayout mNoDataLayout;

    MsgSelectPopWindow msgSelePop;

    /**
     * Loading panel, also handed to the popup as its contentPanel; it is hidden on the first
     * result.
     */
    private LinearLayout baiduBridgePorgressBar;
    public RelativeLayout relativeCheckLogin;
    public TextView hintTxtLanding;
    TextView topHint;
    public static final int CONNECT_NETWORK = 0;
    public static final int UNCONNECT_NETWORK = 1;



    private ImageView imageNoData;

    /**
     * Set by onNetworkDisable and cleared by onNetworkAvailable; while true, onConnectError leaves
     * the banner text alone, and refreshNetHint may hide the banner once the network is back.
     */
    private boolean isNetWorkErrorHint = false;

    @Override
    public Object getUiScreen() {
        return getView();
    }

    /**
     * 根据事件结果刷新UI
     *
     * @param event
     */
    private void initListViewUI(final ItemListEvent event) {
        // Any exception is printed and the UI is left as it was at that point.
        try {
            // The loading panel is hidden for every result, whether it succeeded or failed.
            if (baiduBridgePorgressBar != null && baiduBridgePorgressBar.getVisibility() == View.VISIBLE) {
                baiduBridgePorgressBar.setVisibility(View.GONE);
            }
            // Only network results stop the refresh animation; local loads (isLocal) leave it
            // running.
            if (mPtrListView != null && event != null && !event.isLocal()) {
                mPtrListView.onRefreshComplete();
            }
            // On failure, paging is limited to pull-down. With an empty list, the empty panel is
            // shown with "获取访客留言失败"; with items already shown, they stay and the text is
            // "更新访客留言失败". A network error overrides either text. Cached messages for the selected
            // channel are then loaded, and they come back as another event.
            if (event == null || (!event.isSuccess())) {
                mPtrListView.setMode(RefreshMode.PULL_FROM_START);
                String err = "获取访客留言失败";
                if (mAdapter == null || mAdapter.getCount() == 0) {
                    mNoDataLayout.setVisibility(View.VISIBLE);
                } else {
                    err = "更新访客留言失败";
                }

                if (event != null && event.isNetError()) {
                    err = "当前网络不可用，请检查您的网络设置";
                }
                loadLocationData(msgSelePop.getSelectedId());
                Toast.makeText(getActivity(), err, Toast.LENGTH_SHORT).show();
                return;
            }
            // Status 0 with items refills the list; status 0 with null items keeps the current
            // list and only shows the empty panel if there is nothing in it.
            if (event.getStatus() == 0) {
                if (event.getItems() != null) {
                    refreshUI(event);
                } else if (mAdapter == null || mAdapter.getCount() == 0) {
                    mNoDataLayout.setVisibility(View.VISIBLE);
                }
            } else if (event.getStatus() == 101) {// 无权限
                // For 101 the list is locked: refresh is disabled, the no-authorization image is
                // shown, the filter button is disabled and blanked, and the adapter's items are
                // emptied.
                mPtrListView.setMode(RefreshMode.DISABLED);
                mNoDataLayout.setVisibility(View.VISIBLE);
                imageNoData.setImageResource(R.drawable.noauthorization);
                titleLayout.getLinearRight().setEnabled(false);
                titleLayout.getLinearRight().setFocusableInTouchMode(false);
                titleLayout.setRightText("");
                titleLayout.setRightImg(0);
                mAdapter.items.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载本地数据
     */
     final void loadLocationData(int chanelId) {
        // The result is not returned here; it arrives later as an ItemListEvent through
        // onEventMainThread.
        MessageListLogic.getInstance().loadLocalMessages(chanelId);
    }

    /**
     * Applies the ItemList a details screen sends back. Its position is the ListView position
     * stored in onItemClick, so it is shifted by one to get the item index; for example, position
     * 3 affects items.get(2). No redraw is done here; onResume calls notifyDataSetChanged.
     */
    private void onHandler(BaseEvent event) {
        // 刷新当前列表信息
        ItemList listEven = (ItemList) event;
        if (listEven.isIsdeleted()) {
            mAdapter.items.remove(listEven.getPosition() - 1);
        } else {
            int dispose = listEven.getDispose();
            // A dispose value other than -1 removes the item; -1 copies the dispose value from the
            // returned list into the shown entity.
            if (dispose != -1) {
                mAdapter.items.remove(listEven.getPosition() - 1);
            } else {
                MsgListItemEntity entity = (MsgListItemEntity) mAdapter.items.get(listEven.getPosition() - 1);
                entity.setDispose(((MsgListItemEntity) listEven.getList().get(listEven.getPosition() - 1)).getDispose());
            }
        }

    }

    /**
     * 刷新UI数据
     *
     * @param event
     */
    private void refreshUI(final ItemListEvent event) {
        // At position 0 a new adapter is built from the event and replaces the old one. On later
        // positions, the existing items are cleared and replaced, not appended, by the event's
        // items.
        if (msgSelePop.getPosition() == 0) {
            mAdapter = AdapterFactory.createAdapter(context, event.getItems(),
                    AdapterType.MSG_LIST_ADAPTER);
            mListView.setAdapter(mAdapter);
            mPtrListView.setEnabled(false);
        } else {
            mAdapter.items.clear();
            mAdapter.items.addAll(event.getItems());
            mAdapter.notifyDataSetChanged();
        }
        // BOTH also allows pull-up paging; it is chosen when the server reports more data or when
        // the items came from local storage.
        if (event.isMore() || event.isLocal()) {// 如果有更多数据 或者本地数据
            mPtrListView.setMode(RefreshMode.BOTH);
        } else {
            mPtrListView.setMode(RefreshMode.PULL_FROM_START);
        }

        if ((mAdapter == null || mAdapter.getCount() == 0)) {
            // 没有新的记录
            mNoDataLayout.setVisibility(View.VISIBLE);
        } else {
            mNoDataLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 检测网络连接情况
     */
    private void checkNetWorkConnected() {
        // When offline, the banner is shown at once. After 1000 ms a failed, network-error
        // ItemListEvent is posted to EventBus, so it reaches onEventMainThread like a real result.
        if (!NetworkUtil2.isLoggedInNetwork()) {
            onNetworkDisable();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ItemListEvent event = new ItemListEvent(null);
                    event.setSuccess(false);
                    event.setNetError(true);
                    EventBus.getDefault().post(event);
                }
            }, 1000);
        } else {
            requestData();
            // Only these two loginState values change the banner; any other value leaves it as it
            // is.
            if (BridgeApplication.loginState == 131079) {
                relativeCheckNet.setVisibility(View.GONE);
            } else if (BridgeApplication.loginState == 131078) {
                relativeCheckNet.setVisibility(View.VISIBLE);
                topHint.setText("连接失败");
            }
        }
    }

    /**
     * When online, this requests channel -1 at position 0 with the refresh flag set; when offline,
     * the local load is posted 100 ms later instead.
     */
    final void requestData() {
        if (NetworkUtil2.isLoggedInNetwork()) {

            MessageListLogic.getInstance().requestMessages(-1, 0, true);
        } else {
            handler.postDelayed(new Runnable() {
                public void run() {
                    loadLocationData(-1);
                }
            }, 100);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.maintabmessage;
    }

    /**
     * Resets paging to 0, shows the refresh spinner and requests the first page for the currently
     * selected channel.
     */
    public void refreshCurrent() {
        msgSelePop.setPosition(0);
        if (mPtrListView != null) {
            mPtrListView.setRefreshing();
        }
        MessageListLogic.getInstance().requestMessages(msgSelePop.getSelectedId(), 0, true);
    }

    public void refreshNetHint() {

        if (relativeCheckNet != null) {
            // Hides the banner only when the network is back and the banner was raised by
            // onNetworkDisable.
            if (NetworkUtil2.isLoggedInNetwork() && isNetWorkErrorHint) {
                relativeCheckNet.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 点击事件
     *
     * @param parent
     * @param view
     * @param position
     * @param id
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        Intent intent = new Intent(context, MsgDetailsActivity.class);

        // Passes the clicked ListView position, the selected channel and the adapter's whole item
        // list, so the details screen can report changes back by that same position.
        ItemList struct = new ItemList(position, msgSelePop.getSelectedId(), mAdapter.items);

        Bundle bundle = new Bundle();
        bundle.putSerializable("msglistitem", struct);

        intent.putExtras(bundle);
        this.startActivityForResult(intent, 0);
        getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);

    }

    /**
     * 触发上拉加载
     */
    @Override
    public void onPullEndToRefresh(PullToRefreshBase refreshView) {
        // The page only advances when online; offline, the request repeats the current position.
        if (NetworkUtil2.isLoggedInNetwork()) {
            msgSelePop.advancePosition();
        }

        // With an empty siteIds no request is sent; when offline, the spinner is then stopped
        // after 1000 ms.
        if (!"".equals(MessageListLogic.getInstance().siteIds)) {
            MessageListLogic.getInstance().requestMessages(msgSelePop.getSelectedId(), msgSelePop.getPosition(), false);
        } else {
            if (!NetworkUtil2.isLoggedInNetwork()) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mPtrListView.onRefreshComplete();
                    }
                }, 1000);
            }
        }
    }

    /**
     * 触发下拉刷新
     */
    @Override
    public void onPullStartToRefresh(PullToRefreshBase refreshView) {
        // As with pull-up, the position is only reset when online; the page-0 request for the
        // selected channel is sent either way.
        if (NetworkUtil2.isLoggedInNetwork()) {
            msgSelePop.setPosition(0);
        }

        MessageListLogic.getInstance().requestMessages(msgSelePop.getSelectedId(), 0, true);
    }



    @SuppressWarnings("deprecation")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 注册登录消息处理
        MessageSender.getInstance().registerHandler(getActivity().getApplicationContext(), handler);
    }

    /**
     * handler
     */
    private Handler handler = new Handler() {
        @SuppressLint("HandlerLeak")
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Routes login messages by what code. With arg1 of 4, obj is a LoginResponse used for
            // the upgrade dialog; otherwise obj is appended as a String to the failure text.
            switch (msg.what) {
                case -16777214:
                    if (msg.arg1 == 4) {
                        LoginResponse response = (LoginResponse) msg.obj;
                        DialogManager.getInstance().showUpgradeDialog(getActivity(), response.okBtnText, response.msg,
                                response.okBtnUrl);
                    } else {
                        relativeCheckNet.setVisibility(View.VISIBLE);
                        topHint.setText("登录失败..." + (String) msg.obj);
                    }
                    break;
                case -16777201:
                    relativeCheckNet.setVisibility(View.VISIBLE);
                    topHint.setText("正在尝试连接，请稍后");
                    break;
                // The success branch reloads the list and hides the banner 700 ms later, so the
                // success text stays visible for that time.
                case -16777215:
                    topHint.setText("登录成功...");
                    //刷新列表
                    requestData();
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            relativeCheckNet.setVisibility(View.GONE);
                        }
                    }, 700);
                    break;
            }
        };
    };

    public void onDestroyView() {
        super.onDestroyView();
        MessageSender.getInstance().unregisterHandler(handler);
    }

    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in prepareHeaderView; the MessageListLogic message store is
        // then cleared.
        EventBus.getDefault().unregister(this);

        MessageListLogic.getInstance().clearMessages();
    };

    /**
     * 必须是public权限，否则无法接收到消息
     *
     * @param listEven
     */
    public void onEventMainThread(ItemListEvent listEven) {
        // 1000 and any unlisted status go to initListViewUI, 1001 goes to onHandler, 1002 shows
        // the empty panel and loads local data, and 1003 only shows the empty panel.
        switch (listEven.eventStatus) {
            case 1000: {
                // 获取到留言信息
                initListViewUI(listEven);
            }
                break;
            case 1001: {
                onHandler(listEven);
            }
                break;
            case 1002: {
                mNoDataLayout.setVisibility(View.VISIBLE);
                loadLocationData(msgSelePop.getSelectedId());
            }
                break;
            case 1003: {
                mNoDataLayout.setVisibility(View.VISIBLE);
            }
                break;
            default: {
                initListViewUI(listEven);
            }
                break;

        }
    }

    /**
     * 网络链接失败提示界面
     *
     * @param msgStr
     *            网络链接异常提示
     */
    public void onConnectError(String msgStr) {
        // While the offline hint from onNetworkDisable is shown, connection errors do not
        // overwrite it.
        if (!isNetWorkErrorHint) {
            relativeCheckNet.setVisibility(View.VISIBLE);
            topHint.setText(msgStr);
        }
    }

    /**
     * 网络连接成功
     *
     *
     */
    public void onNetworkAvailable() {
        isNetWorkErrorHint = false;
        if (relativeCheckNet != null) {
            relativeCheckNet.setVisibility(View.GONE);
        }

    }

    /**
     * 网络连接失败处理
     *
     *
     */
    public void onNetworkDisable() {
        isNetWorkErrorHint = true;
        if (relativeCheckNet != null) {
            relativeCheckNet.setVisibility(View.VISIBLE);
            topHint.setText("当前网络不可用，请检查您的网络设置");

        }

    }

    @Override
    protected void init() {


    }

    @Override
    protected void initevent() {


    }

    @Override
    public void prepareHeaderView() {
        // Most of the setup is done here, not in prepareContentView: title bar, hint banner, list,
        // popup and event registration.
        titleLayout = (TitleLayout) mLayoutMain.findViewById(R.id.msgtitlelayout);
        titleLayout.applyStyle(ViewMode.MESSAGE_LIST);
        titleLayout.setLeftText(ResourceUtil.getString(R.string.message));
        titleLayout.setRightText(ResourceUtil.getString(R.string.all));
        titleLayout.setRightImg(R.drawable.drop_down);

        // 网络检测
        relativeCheckNet = (RelativeLayout) mLayoutMain.findViewById(R.id.layout_subtitle_hint);
        topHint = (TextView) mLayoutMain.findViewById(R.id.hint_txt);
        relativeCheckLogin = (RelativeLayout) mLayoutMain.findViewById(R.id.layout_subtitle_landing_hint);
        hintTxtLanding = (TextView) mLayoutMain.findViewById(R.id.hint_txt_landing);

        // The filter button opens the popup under the title bar and rotates its arrow; the dismiss
        // listener set below rotates it back.
        titleLayout.setRightLayoutListener(new View.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                msgSelePop.showAtAnchor(titleLayout);
                animationRotate = AnimationUtils.loadAnimation(context, R.anim.my_rotate_action);
                animationRotate.setFillAfter(true);
                titleLayout.getMsgTitleRightImg().startAnimation(animationRotate);
            }
        });

        mBtnScrollTop = (LinearLayout) mLayoutMain.findViewById(R.id.buttonback);

        mBtnScrollTop.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mListView.setSelection(0);
            }
        });

        baiduBridgePorgressBar = (LinearLayout) mLayoutMain.findViewById(R.id.baidu_progressbar_msg);

        // getView() is the same root as mLayoutMain here, since both are read after onCreateView.
        mPtrListView = (PtrListView) getView().findViewById(R.id.msglistview);

        mPtrListView.setOnRefreshListener(this);
        mPtrListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The scroll-to-top button appears once the last visible position reaches 20. For
                // example, 12 + 8 = 20 shows it, while 12 + 7 = 19 hides it.
                if ((firstVisibleItem + visibleItemCount) < 20) {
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
        mListView = (SwipeMenuListView) mPtrListView.getRefreshableView();
        mListView.setHeaderViewFactory(mHeaderViewFactory);
        mListView.setOnItemClickListener(this);
        mNoDataLayout = (LinearLayout) mLayoutMain.findViewById(R.id.baidu_progressbar_comm);

        imageNoData = (ImageView) mLayoutMain.findViewById(R.id.imagemsg_nodata);
        // The popup is created once per fragment instance and is given the list and the two panels
        // it controls.
        if (msgSelePop == null) {
            msgSelePop = (MsgSelectPopWindow) PopWindowFactory.createPopWindow(context, PopWindowType.MSG_SELECT_POP);
            msgSelePop.listView = mPtrListView;
            msgSelePop.contentPanel = baiduBridgePorgressBar;
            msgSelePop.secondaryPanel = mNoDataLayout;
            msgSelePop.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @SuppressLint("NewApi")
                @Override
                public void onDismiss() {
                    animationRotateBack = AnimationUtils.loadAnimation(getActivity(), R.anim.my_rotate_action_back);
                    animationRotateBack.setFillAfter(true);
                    titleLayout.getMsgTitleRightImg().startAnimation(animationRotateBack);
                }
            });
        }
        // Registration comes before checkNetWorkConnected so the events that it triggers are
        // received.
        EventBus.getDefault().register(this);

        checkNetWorkConnected();
    }

    @Override
    public void prepareContentView() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws on return because onHandler changes the items without notifying the adapter.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();

            if (mAdapter.getCount() == 0) {
                mNoDataLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 底部没有特殊说明
     */
    @Override
    public void prepareFooterView() {
    }

}
