/*
 * A base for top-level tab fragments that wires the view lifecycle to the PrepareView hooks.
 * onCreateView inflates whatever layout getLayoutId returns. onActivityCreated caches the activity
 * and root view, then runs the header, content and footer preparation hooks followed by init and
 * initevent, always in that order. Subclasses share the list, pull-to-refresh wrapper, adapter and
 * network-hint fields declared here.
 */
package com.baidu.bridge.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.baidu.bridge.R;
import com.baidu.bridge.adapter.TimedListAdapter;
import com.baidu.bridge.utils.DensityUtil;
import com.baidu.bridge.view.baseview.PrepareView;
import com.baidu.bridge.view.component.PtrListView;
import com.baidu.bridge.view.swipemenulistview.HeaderViewFactory;
import com.baidu.bridge.view.swipemenulistview.SwipeMenuListView;

/**
 *
 * 顶级菜单入口
 * 说明：1 客服通讯
 * 2 客服留言
 * 3 数据统计
 *
 */
public abstract class BaseFragment extends Fragment implements PrepareView {

    /**
     * Computed once when the class loads, by passing 64 to DensityUtil.dipToPx.
     */
    static final int SWIPE_MENU_ITEM_WIDTH = DensityUtil.dipToPx(64);


    public enum FragmentStytle {
        COMMUN_FRAGMENT, MSG_FRAGMENT, STATIS_FRAGMENT, SET_FRAGMENT,SET_SELECT_VOICE,ONLINE_VISITOR
    }

    Animation animationRotate;
    Animation animationRotateBack;

    Activity context;

    public SwipeMenuListView mListView;
    public PtrListView mPtrListView;
    View mLayoutMain;

    TimedListAdapter mAdapter;
    public RelativeLayout relativeCheckNet;

    /**
     * Shared header factory for subclass lists; each call inflates a fresh
     * list_item_commum_msg_header row with no parent, so the row gets no layout params from a
     * container.
     */
    HeaderViewFactory mHeaderViewFactory = new HeaderViewFactory() {

        @Override
        public View createHeaderView(Context context) {
            return View.inflate(context, R.layout.list_item_commum_msg_header, null);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(getLayoutId(), container, false);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The hooks run here, not in onCreateView, because they read context and mLayoutMain,
        // which are only set at this point; getView() returns the view made in onCreateView.
        context = getActivity();
        mLayoutMain = getView();
        prepareHeaderView();
        prepareContentView();
        prepareFooterView();
        init();
        initevent();

    }

    protected abstract void init();

    protected abstract void initevent();


    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
