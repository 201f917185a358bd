/*
 * Shows a user's statistics per site: it requests the site list, puts the chosen site's URL in the
 * title bar, and fills a ViewPager and tab strip for that site. Replies arrive through
 * SiteDataListener (at start and on refresh) or AllSitesListener (network regained); both replace
 * mCurrentSites and call updateViewPage. Counters.secondCounter holds the chosen site and
 * Counters.firstCounter the tab to open, and both last until onDestroy. A StatisticsHandler,
 * registered with MessageSender from onViewCreated to onDestroyView, updates the hint bar
 * alongside the isNetWorkErrorHint flag.
 */
package com.baidu.bridge.fragment;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.bridge.BridgeApplication;
import com.baidu.bridge.R;
import com.baidu.bridge.adapter.ShotsPagerAdapter;
import com.baidu.bridge.bus.MessageSender;
import com.baidu.bridge.entity.SiteEntity;
import com.baidu.bridge.entity.SitesObjectEntity;
import com.baidu.bridge.request.Response2;
import com.baidu.bridge.requests.GetStaticsDataRequest;
import com.baidu.bridge.requests.GetStaticsDataRequest.GetStaticsSiteDataResponse;
import com.baidu.bridge.utils.Counters;
import com.baidu.bridge.utils.NetworkUtil2;
import com.baidu.bridge.utils.ResourceUtil;
import com.baidu.bridge.view.component.JumpingBeansBuilder;
import com.baidu.bridge.view.component.JumpingBeansController;
import com.baidu.bridge.view.component.PagerSlidingTabStrip;
import com.baidu.bridge.view.component.PullToRefreshScrollView;
import com.baidu.bridge.view.component.TitleLayout;
import com.baidu.bridge.view.component.ViewMode;
import com.baidu.bridge.view.popwindow.BasePopWindow;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@SuppressLint("HandlerLeak")
/**
 * 
 * 统计界面的Framgent
 */
public class StatisticsFragment extends BaseFragment {
    /**
     * Replaced as a whole by each successful reply, never edited in place, and possibly a
     * fixed-size Arrays.asList view; the listeners and the pop-up adapter read it directly.
     */
    public List mCurrentSites = new ArrayList(); // 当前用户的所有站点
    private FrameLayout frameContainer;
    TitleLayout titleLayout;
    /**
     * Null until updateViewPage first runs; the listeners use this to tell a first load from a
     * later one.
     */
    ViewPager contentPager;
    LinearLayout baiduPrograssbar;
    PullToRefreshScrollView mPullRefreshScrollView;
    /**
     * Created lazily by RightOnClick on its first tap and reused afterwards.
     */
    BasePopWindow staticsPopWindow;
    TextView topHint;// 网络不可用提示文字
    /**
     * Starts true; onNetworkAvailable clears it, onNetworkDisable sets it, and onConnectError
     * writes its message only while it is false.
     */
    private boolean isNetWorkErrorHint = true; // 是否显示网络不可用,默认显示
    /**
     * Registered with MessageSender in onViewCreated and removed in onDestroyView.
     */
    private Handler handler = new StatisticsHandler(this);

    /** 适配器 */
    private ShotsPagerAdapter adapter;
    // 加载中的动画
    JumpingBeansController jumpingBeans;

    /**
     * 检测网络连接情况
     */
    private void checkNetWorkConnected() {
        // 如果网络连接不上
        if (!NetworkUtil2.isLoggedInNetwork()) {
            // Sets the flag and the unavailable-network text; the progress layout is then shown
            // only if no pages exist yet.
            onNetworkDisable();
            // 清空标题
            titleLayout.setRightText("");
            relativeCheckNet.setVisibility(View.VISIBLE);
            if (contentPager == null) {
                baiduPrograssbar.setVisibility(View.VISIBLE);
            }
        } else if (BridgeApplication.loginState == 131073) {
            relativeCheckNet.setVisibility(View.VISIBLE);
            topHint.setText("正在尝试连接，请稍后");
        } else if (BridgeApplication.loginState == 131079) {
            relativeCheckNet.setVisibility(View.GONE);
        } else if (BridgeApplication.loginState == 131078) {

            relativeCheckNet.setVisibility(View.VISIBLE);
            topHint.setText("登录失败...");
        }
    }

    /**
     * 处理response
     * @param resp
     */
    final void handlerResponse(Response2 resp) {
        int siteStatus = -1;
        // 成功
        if (resp != null && resp.isSuccess()) {
            // The cast assumes a successful reply here is the site-data response, which holds for
            // the request built in initSiteData.
            GetStaticsSiteDataResponse servResult = (GetStaticsSiteDataResponse) resp;
            siteStatus = servResult.status;
            if (siteStatus == 0) {
                SitesObjectEntity dataEntity = servResult.data;
                if (dataEntity.sites != null && dataEntity.sites.length > 0) {
                    mCurrentSites = Arrays.asList(dataEntity.sites);
                } else {
                    mCurrentSites = new ArrayList(1);
                }

                if (mCurrentSites.size() != 0) {
                    titleLayout.setRightLayoutListener(new RightOnClick(this));
                    // Unlike AllSitesListener, this reopens the site at Counters.secondCounter
                    // instead of site 0; that index must be below the new list's size or get
                    // throws, and SiteDataListener's catch absorbs it. Example: after picking the
                    // third site, secondCounter is 2 and a refresh reloads site 2.
                    if (mCurrentSites.get(Counters.secondCounter) != null) {
                        // 如果有站点,默认设置当前的站点
                        titleLayout.setRightText(((SiteEntity) mCurrentSites.get(Counters.secondCounter)).url);
                        // 当用户只有一个站点时不显示下拉按钮
                        if (mCurrentSites.size() == 1) {
                            titleLayout.setRightImg(0);
                        } else {
                            titleLayout.setRightImg(R.drawable.drop_down);
                        }
                        updateViewPage(Counters.secondCounter);
                    }
                } else {
                    titleLayout.setRightText("");
                    baiduPrograssbar.setVisibility(View.VISIBLE);
                }
            } else if (siteStatus == 101) {
                updateNoAuthorization();
            } else {
                Toast.makeText(context, servResult.getRetdesc(), Toast.LENGTH_SHORT).show();
            }
            // Any successful reply, whatever its status, hides the network hint bar.
            if (relativeCheckNet.getVisibility() == View.VISIBLE) {
                relativeCheckNet.setVisibility(View.GONE);
            }
        } else {
            // A failed or null reply clears the title; the progress layout replaces the pages only
            // if none were built.
            titleLayout.setRightText("");
            if (contentPager == null) {
                baiduPrograssbar.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 初始化站点数据
     */
    final void initSiteData() {
        // 获取当前用户所有的站点
        GetStaticsDataRequest getStaticsDataRequest = new GetStaticsDataRequest();
        // The same tag is set on the request in onNetworkAvailable.
        getStaticsDataRequest.setTag("allSites");
        getStaticsDataRequest.startRequest(new SiteDataListener(this));
    }

    /**
     * 更新页面ViewPage
     * @param siteInt 站点位置
     */
    final void updateViewPage(int siteInt) {
        // Looked up once; later calls reuse the pager and only swap its adapter.
        if (contentPager == null) {
            contentPager = (ViewPager) mLayoutMain.findViewById(R.id.content_pager);
        }
        // A new adapter per call builds the pages for the single site at siteInt, replacing the
        // previous site's pages.
        adapter = new ShotsPagerAdapter(((StatisticsFragment) getUiScreen()).getFragmentManager(),
            (SiteEntity) mCurrentSites.get(siteInt));
        adapter.setContext(context);
        contentPager.setAdapter(adapter);
        // Keeps two pages on each side of the current one alive.
        contentPager.setOffscreenPageLimit(2);
        // Keeps child 0 and removes every later child, the previous tab strip. Example: with 3
        // children the loop removes index 2, then 1, leaving one.
        if (frameContainer.getChildCount() >= 2) {
            for (int i = frameContainer.getChildCount() - 1; i >= 1; i--) {
                frameContainer.removeViewAt(i);
            }
        }
        LinearLayout viewContainerStrip = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.strips,
            null);
        PagerSlidingTabStrip strip = (PagerSlidingTabStrip) viewContainerStrip.getChildAt(0);
        // 注意：这里需要在setViewPager(pager)之前add
        frameContainer.addView(viewContainerStrip);
        strip.setViewPager(contentPager);
        // Reopens the tab stored in Counters.firstCounter instead of always the first tab.
        contentPager.setCurrentItem(Counters.firstCounter);

    }

    @Override
    public int getLayoutId() {
        return R.layout.maintabstatistics;
    }

    @Override
    public Object getUiScreen() {
        return this;
    }

    @Override
    protected void init() {
        initSiteData();
    }

    @Override
    protected void initevent() {
        // StatisticsHandler also calls this after a login succeeds, which sets a fresh
        // RefreshListener.
        mPullRefreshScrollView.setOnRefreshListener(new RefreshListener(this)); // 下拉刷新
    }

    /**
     * 查询当前是否在显示网络检测提示
     * @return true:正在显示
     */
    public boolean isNetWorkErrorHint() {
        return this.isNetWorkErrorHint;
    }

    public void onConnectError(String msg) {
        if (!isNetWorkErrorHint) {
            relativeCheckNet.setVisibility(View.VISIBLE);
            topHint.setText(msg);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resetting both counters makes the next instance start at the first site and the first
        // tab.
        Counters.firstCounter = 0;
        Counters.secondCounter = 0;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onViewCreated, so the handler stops getting messages once
        // the views are gone.
        MessageSender.getInstance().unregisterHandler(handler);
    }

    /**
     * 网络可用并刷新布局*/

    public void onNetworkAvailable() {
        // Cleared first, so onConnectError messages can show from now on.
        isNetWorkErrorHint = false;
        if (null != relativeCheckNet) {
            relativeCheckNet.setVisibility(View.GONE);
            if (null != baiduPrograssbar && baiduPrograssbar.getVisibility() == View.VISIBLE) {
                baiduPrograssbar.setVisibility(View.GONE);
            }

            // Requests sites only when none are loaded, so regaining the network does not rebuild
            // existing pages; the reply goes to AllSitesListener.
            if (0 == mCurrentSites.size()) {
                titleLayout.setRightText("加载站点中...");
                // 加载中动画
                if (Build.VERSION.SDK_INT >= 11) {
                    jumpingBeans = new JumpingBeansBuilder().setTextView(titleLayout.getMsgTitleRightStr()).build();
                }
                GetStaticsDataRequest getMessageRequest = new GetStaticsDataRequest();
                getMessageRequest.setTag("allSites");
                getMessageRequest.startRequest(new AllSitesListener(this));
            }
        }
    }

    /**
     * 网络不可用
     */
    public void onNetworkDisable() {
        isNetWorkErrorHint = true;
        if (relativeCheckNet != null) {
            topHint.setText("当前网络不可用，请检查您的网络设置");
            relativeCheckNet.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (jumpingBeans != null) {
            jumpingBeans.reset();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 注册Handler
        MessageSender.getInstance().registerHandler(getActivity().getApplicationContext(), handler);
    }

    @Override
    public void prepareContentView() {
        relativeCheckNet = (RelativeLayout) mLayoutMain.findViewById(R.id.layout_subtitle_hint);// 提示布局
        frameContainer = (FrameLayout) mLayoutMain.findViewById(R.id.framecontainer);
        mPullRefreshScrollView = (PullToRefreshScrollView) mLayoutMain.findViewById(R.id.staticsscrollview);
        baiduPrograssbar = (LinearLayout) mLayoutMain.findViewById(R.id.baidu_progressbar_comm);
        // The progress layout starts hidden; it is shown later only when no pages can be built or
        // access is refused.
        if (baiduPrograssbar.getVisibility() == View.VISIBLE) {
            baiduPrograssbar.setVisibility(View.GONE);
        }
        topHint = (TextView) mLayoutMain.findViewById(R.id.hint_txt);
    }

    @Override
    public void prepareFooterView() {
        checkNetWorkConnected();
    }

    @Override
    public void prepareHeaderView() {

        titleLayout = (TitleLayout) mLayoutMain.findViewById(R.id.statiscicstitlebar);
        titleLayout.applyStyle(ViewMode.MESSAGE_LIST);
        titleLayout.setLeftText(ResourceUtil.getString(R.string.statics));
        titleLayout.setRightText("加载站点中...");
        // 加载中的动画
        if (Build.VERSION.SDK_INT >= 11) {
            // Animates the loading title text until a reply handler or onPause calls reset.
            jumpingBeans = new JumpingBeansBuilder().setTextView(titleLayout.getMsgTitleRightStr()).build();
        }
    }

    /**
     * 网络可用时隐藏网络提示
     */
    public void refreshNetHint() {
        // Hides the hint only when the view exists, the network check passes and the flag is still
        // true.
        if (relativeCheckNet != null && NetworkUtil2.isLoggedInNetwork() && isNetWorkErrorHint) {
            relativeCheckNet.setVisibility(View.GONE);
        }
    }

    /**
     * 设置是否显示网络提示
     * @param isHint true:正在显示
     */
    public void setNetWorkErrorHint(boolean isHint) {
        this.isNetWorkErrorHint = isHint;
    }

    public void updateNoAuthorization() {
        // Reuses the progress layout: its first child must be an ImageView, which now shows the
        // no-authorization image.
        baiduPrograssbar.setVisibility(View.VISIBLE);
        ImageView imageView = (ImageView) baiduPrograssbar.getChildAt(0);
        imageView.setImageResource(R.drawable.noauthorization);

        // 清空标题
        titleLayout.setRightText("");
        titleLayout.setRightImg(0);
        // A disabled right title area no longer delivers clicks, so the site pop-up cannot open.
        titleLayout.getLinearRight().setEnabled(false);
        titleLayout.getLinearRight().setFocusableInTouchMode(false);
    }
}
