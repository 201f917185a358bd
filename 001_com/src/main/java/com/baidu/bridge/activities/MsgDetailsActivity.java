/*
 * Shows one message from a list passed in the intent, where a one-based position picks the current
 * entry. initData reads the list and builds the title bar, the time text and a scroll view that
 * can be pulled at both ends. It also fills the two list views from the current item and sets up
 * the bottom bar. bindListeners then attaches the back, right-image and pull-to-refresh listeners.
 * showNext and showPrevious move the position, keeping it within 1..size, play an exit animation
 * and post runnables that swap the content. The back key finishes through finishWithResult.
 */
package com.baidu.bridge.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.bridge.BaseActivity;
import com.baidu.bridge.R;
import com.baidu.bridge.adapter.ChatItemAdapter;
import com.baidu.bridge.adapter.ClientListAdapter;
import com.baidu.bridge.client.item.ItemFactory;
import com.baidu.bridge.entity.ItemList;
import com.baidu.bridge.entity.MsgListItemEntity;
import com.baidu.bridge.listener.ActionClickListener;
import com.baidu.bridge.listener.MsgDetailMenuPresenter;
import com.baidu.bridge.utils.ResourceUtil;
import com.baidu.bridge.view.dialog.DialogType;
import com.baidu.bridge.view.component.BottomViewStatus;
import com.baidu.bridge.view.component.MsgDetailBottomView;
import com.baidu.bridge.view.component.PullToRefreshScrollView;
import com.baidu.bridge.view.component.TitleLayout;
import com.baidu.bridge.view.component.ViewMode;
import com.baidu.bridge.view.listviewanimations.BottomScrollListView;
import com.baidu.bridge.view.listviewanimations.ScrollListView;
import com.baidu.bridge.view.pulltorefresh.RefreshMode;

/**
 * 消息详情
 *
 */
public class MsgDetailsActivity extends BaseActivity {

    /**
     * One-based index into itemList's list: currentItem is element position - 1, and
     * showNext/showPrevious clamp it to 1..size.
     */
    int position;
    ItemList itemList;
    MsgListItemEntity currentItem;
    //获得时间
    TextView timeText;
    //获得content
    ScrollListView topListView;
    BottomScrollListView bottomListView;



    private ActionClickListener deleteListener;
    /**
     * Only when true does finishWithResult report RESULT_OK to the caller.
     */
    public boolean hasResult;
    TextView bottomCenterText;
    ImageView bottomRightTag;
    MsgDetailBottomView bottomView;
    FrameLayout frameAll;
    LinearLayout linearAll;
    TextView loadingTopText;
    TextView loadingBottomText;
    private PullToRefreshScrollView pullRefreshScroll;
    ScrollView scrollView;
    int scrollIndex = 0;
    int counter = 0;
    TitleLayout titleLayout;
    Handler handler = new Handler();

    /**
     * Static, so all instances share it: initData sets it true and onDestroy sets it false.
     */
    private static boolean alive = true;
    /**
     * Reports RESULT_OK with an empty intent only if hasResult is set, then finishes and replaces
     * the exit transition with a slide out to the right.
     */
    final void finishWithResult() {
        if (hasResult) {
            setResult(Activity.RESULT_OK, new Intent());
        }
        finish();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    @Override
    protected void initData(Context c) {


        // The caller must put an ItemList under "msglistitem"; without it itemList is null and
        // getPosition on the next call throws.
        itemList = (ItemList) getIntent().getSerializableExtra("msglistitem");

        alive = true;

        position = itemList.getPosition();
        // Position is one-based, so position 1 reads element 0; a position of 0 or one above the
        // list size would throw here.
        currentItem = (MsgListItemEntity) itemList.getList().get(position - 1);

        deleteListener = new ActionClickListener(c, DialogType.MSG_DETAIL_DELETED);

        titleLayout = (TitleLayout) findViewById(R.id.msg_detail_title);
        titleLayout.applyStyle(ViewMode.MESSAGE_DETAILS);
        titleLayout.setLeftText(ResourceUtil.
                getString(R.string.messagedetail));
        titleLayout.getMsgTitleLeftImg().setVisibility(View.VISIBLE);
        titleLayout.setLeftImg(R.drawable.back_icon);
        titleLayout.setRightImg(R.drawable.icon_delete_nor);
        deleteListener = new ActionClickListener(c, DialogType.MSG_DETAIL_DELETED);
        titleLayout.setRightImgListener(deleteListener);

        timeText = (TextView) findViewById(R.id.textView1);
        timeText.setText(currentItem.getTimeSave());

        pullRefreshScroll = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
        // BOTH allows pulls at the top and at the bottom; MsgDetailsPullRefreshListener, bound in
        // bindListeners, receives them.
        pullRefreshScroll.setMode(RefreshMode.BOTH);

        scrollView = (ScrollView) findViewById(R.id.scroall);
        scrollView.smoothScrollTo(0, 0);

        loadingTopText = (TextView) findViewById(R.id.textjiazai_up);
        loadingBottomText = (TextView) findViewById(R.id.textjiazai_bottom);


        pullRefreshScroll.getRefreshableView();
        topListView = (ScrollListView) findViewById(R.id.listView1);
        bottomListView = (BottomScrollListView) findViewById(R.id.listView2);

        setupAdapters(topListView, bottomListView);

        bottomView = (MsgDetailBottomView) findViewById(R.id.msg_detail_bottom);
        bottomCenterText = bottomView.getMsgDetailBottomCenterText();
        bottomRightTag = bottomView.getMsgDetailBottomRightTag();
        bottomView.applyStatus(BottomViewStatus.CENTER);
        bottomView.bindClickListener(new MsgDetailMenuPresenter(c, titleLayout));

        // Runs MsgDetailsLayoutRunnable 100 ms later on this thread's looper, after initData has
        // returned.
        new Handler().postDelayed(new MsgDetailsLayoutRunnable(this), 100);
    }



    @Override
    protected void initState(Context c) {

    }

    @Override
    protected void bindListeners(Context c) {


        titleLayout.setLeftLayoutListener(new MsgDetailsActionClickListener(this));

        titleLayout.setRightLayoutListener(new MsgDetailsRightImgClickListener(this));
        pullRefreshScroll.setOnRefreshListener(new MsgDetailsPullRefreshListener(this));

    }

    @Override
    public int getLayoutId() {
        return R.layout.msgdetails;
    }

    @Override
    protected Handler createHandler() {
        // No base-class handler is supplied; showNext and showPrevious receive the handler they
        // post to as a parameter.
        return null;
    }

    /**
     * The top list gets a ChatItemAdapter and the bottom list a ClientListAdapter, both built by
     * ItemFactory from currentItem with types 0 and 1. Both adapters are set before
     * initAnimationViews posts its delayed work.
     */
    void setupAdapters(ListView listView_top,
                               ListView listView_bottom) {

        ChatItemAdapter adapter_top = new ChatItemAdapter(this,
                ItemFactory.createItems(0, currentItem));

        ClientListAdapter adapter_bottom = new ClientListAdapter(this,
                ItemFactory.createItems(1, currentItem));


        listView_top.setAdapter(adapter_top);
        listView_bottom.setAdapter(adapter_bottom);
        initAnimationViews();

    }

    /**
     * Looks up the two animation containers, then adds a fresh TextView through
     * AddItemViewRunnable 500 ms later.
     */
    private void initAnimationViews() {
        TextView textView = new TextView(this);
        frameAll = (FrameLayout) findViewById(R.id.fralll);
        linearAll = (LinearLayout) findViewById(R.id.linearall);

        new Handler().postDelayed(new AddItemViewRunnable(this, textView), 500L);
    }

    /**
     * Example with 5 items at position 5: position becomes 6, which is above 5, so the user gets a
     * last-item toast, position goes back to 5 and the refresh indicator stops. Otherwise the view
     * plays pop_top_out, the top panel runs after 300 ms, and the switch runs after 1000 ms on the
     * given handler.
     */
    void showNext(Handler handler) {
        position = position + 1;
        if (position > itemList.getList().size()) {
            Toast.makeText(this, "已经是最后一条", Toast.LENGTH_SHORT).show();
            position = itemList.getList().size();
            // The refresh must be completed on both branches, or the pull indicator stays shown.
            pullRefreshScroll.onRefreshComplete();
        } else {
            pullRefreshScroll.onRefreshComplete();
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.pop_top_out);
            pullRefreshScroll.startAnimation(animation);
            new Handler().postDelayed(new MsgDetailsShowTopPanelRunnable(this), 300L);

            handler.postDelayed(new MsgSwitchTopRunnable(this), 1000L);
        }
    }

    /**
     * Mirror of showNext: at position 1 the value drops to 0, so a first-item toast shows and
     * position is reset to 1.
     */
    void showPrevious(Handler handler) {
        position = position - 1;
        if (position <= 0) {
            Toast.makeText(this, "已经是第一条了", Toast.LENGTH_SHORT).show();
            position = 1;
            pullRefreshScroll.onRefreshComplete();
        } else {
            pullRefreshScroll.onRefreshComplete();
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.pop_down_out);
            pullRefreshScroll.startAnimation(animation);
            new Handler().postDelayed(new ShowBottomPanelRunnable(this, this), 300L);
            handler.postDelayed(new MsgSwitchBottomRunnable(this), 1000L);

        }
    }

    /**
     * Maps a status type from 0 to 6 to a text colour, a string and an icon. Type 0 has no icon,
     * so the icon is hidden. Any other type leaves all three at 0, which gives a hidden icon, text
     * colour 0 (fully transparent) and empty text.
     */
    public void setStatus(TextView header, ImageView icon, int type) {
        int colorId = 0;
        int strId = 0;
        int iconId = 0;
        switch (type) {
            case 0:
                colorId = ResourceUtil.getColor(R.color.hand_msg);
                strId = R.string.hand_msg;
                break;
            case 1:
                colorId = ResourceUtil.getColor(R.color.handgreen);
                strId = R.string.have_contact;
                iconId = R.drawable.chuliyilianxi;
                break;
            case 2:
                colorId = ResourceUtil.getColor(R.color.handred);
                strId = R.string.not_have_contact;
                iconId = R.drawable.chuliwufalianxi;
                break;
            case 3:
                colorId = ResourceUtil.getColor(R.color.handgreen);
                strId = R.string.genjin;
                iconId = R.drawable.chuligenjinzhong;
                break;
            case 4:
                colorId = ResourceUtil.getColor(R.color.handgreen);
                strId = R.string.have_solove;
                iconId = R.drawable.chuliyijiejue;
                break;
            case 5:
                colorId = ResourceUtil.getColor(R.color.handred);
                strId = R.string.not_have_solove;
                iconId = R.drawable.chuliweijiejue;
                break;

            case 6:
                colorId = ResourceUtil.getColor(R.color.handblue);
                strId = R.string.other;
                iconId = R.drawable.chuliqita;
                break;
        }

        icon.setVisibility(iconId == 0 ? View.GONE : View.VISIBLE);
        header.setTextColor(colorId);
        // Resource id 0 clears any image the icon showed before.
        icon.setImageResource(iconId);
        header.setText(strId != 0 ? ResourceUtil.getString(strId) : "");

    }

    public MsgListItemEntity getCurrentItem() {
        return currentItem;
    }

    public MsgDetailBottomView getBottomView() {
        return bottomView;
    }

    public ItemList getItemList() {
        return itemList;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Clears the shared flag, so any later read of it sees this screen as gone.
        alive = false;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // 4 is the Android back key code: it is consumed here so the result is set before
        // finishing.
        if (keyCode == 4) {

            finishWithResult();

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
