/*
 * Hosts the app's bottom-tab main screen and swaps one fragment per tab into R.id.id_content.
 * initViews creates and hides the visitor-list and online-visitor fragments, then calls
 * switchTab(4). switchTab hides every fragment, resets all tab styles, and then shows or lazily
 * creates the fragment for the chosen index, reading and updating lastTab so the communicate tab
 * can return to its previous sub-list. Network and connection events fan out to every fragment
 * that has been created, and the badge methods turn unread counts into text on the WaterDrop
 * views.
 */
package com.baidu.bridge.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.bridge.BaseActivity;
import com.baidu.bridge.R;
import com.baidu.bridge.bus.MessageSender;
import com.baidu.bridge.client.cache.ClientCache;
import com.baidu.bridge.data.UserDao;
import com.baidu.bridge.data.UserManager;
import com.baidu.bridge.entity.Conversation;
import com.baidu.bridge.entity.User;
import com.baidu.bridge.factory.FragmentFactory;
import com.baidu.bridge.fragment.BaseFragment;
import com.baidu.bridge.fragment.MessageFragment;
import com.baidu.bridge.fragment.OnLineVisitorsFragment;
import com.baidu.bridge.fragment.SetFragment;
import com.baidu.bridge.fragment.StatisticsFragment;
import com.baidu.bridge.fragment.VisitorListFragment;
import com.baidu.bridge.fragment.callback.SelectVoiceStartCallBack;
import com.baidu.bridge.helper.ActivityHelper;
import com.baidu.bridge.logic.ConversationLogic;
import com.baidu.bridge.logic.DialogManager;
import com.baidu.bridge.logic.UpdateManager;
import com.baidu.bridge.utils.NetworkUtil2;
import com.baidu.bridge.utils.ResourceUtil;
import com.baidu.bridge.utils.SpUtil;
import com.baidu.bridge.utils.StatHelper2;
import com.baidu.bridge.view.CustomAlertDialog;
import com.baidu.bridge.view.dropview.WaterDrop;

import java.util.List;

/**
 * Implements SelectVoiceStartCallBack so a fragment can ask the activity to change tabs or hide
 * the message badge through selectVoiceStartFragmentCallBack.
 */
public class MainTabActivity extends BaseActivity implements
		SelectVoiceStartCallBack {

	/**
	 * Index last passed to switchTab; showCommunicateBadge reads it to skip the badge while the
	 * communicate tab (0 or 4) is on screen.
	 */
	private int currentTab;
	/**
	 * Records which sub-list tab 0 last showed: 0 for the visitor list, 4 for online visitors, and
	 * -1 before switchTab has run.
	 */
	private int lastTab = -1;

	private TextView communicateTabText;
	private TextView messageTabText;
	private TextView statisticsTabText;
	private TextView settingTabText;

	private int selectedColor = -13126153;
	private Dialog alertDialog;
	/**
	 * First half of the double-back exit; handleBackPress sets it on the first press and finishes
	 * the activity if it is already set.
	 */
	boolean exitPressed = false;
	
	private WaterDrop messageBadge;
	private WaterDrop communicateTopDrop;
	private WaterDrop communicateBottomDrop;

	private ImageButton communicateIcon;
	private ImageButton messageIcon;
	private ImageButton statisticsIcon;
	private ImageButton settingIcon;

	private LinearLayout titleBarLayout;
	LinearLayout visitorTab;
	LinearLayout convertTab;

	public ActivityHelper helper;
	public UpdateManager updateChecker = UpdateManager.getInstance();

	private RelativeLayout bottomLayout;

	/**
	 * The fragment fields stay null until their tab is first shown, except the visitor list and
	 * online-visitor fragments, which initFragments creates; every caller null-checks them for
	 * that reason.
	 */
	protected MessageFragment messageFragment;// 消息列表
	protected VisitorListFragment visitorListFragment;// 访客列表
	protected StatisticsFragment statisticsFragment;// 统计
	protected OnLineVisitorsFragment onlineVisitorsFragment;// 在线访客列表
	 public SetFragment setFragment;// 设置
	
	/**
	 * Same handler that getHandler exposes; the delayed accessibility check and the back-press
	 * reset runnables are posted on it.
	 */
	private Handler mainHandler = new MainTabHandler(this);

	/**
	 * Only when this is true and lastTab is 4 does switchTab(0) keep showing the online-visitor
	 * list instead of the visitor list.
	 */
	boolean notifyFlag = false;

	/**
	 * Counts above 99 become "99+" at 8dip, 1 to 99 show the number at 11dip, and zero or negative
	 * hides the badge; for example 150 shows "99+" and 42 shows "42". Unlike setVisitorBadge there
	 * is no null check, so initViews must have run first.
	 */
	public void setMessageBadge(int unreadCount) {
		if (unreadCount > 0) {
			if (unreadCount > 99) {
				messageBadge.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8f);
				messageBadge.setText("99+");
			} else {
				messageBadge.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11f);
				messageBadge.setText(unreadCount + "");
			}
			messageBadge.setVisibility(View.VISIBLE);
		} else {
			messageBadge.setVisibility(View.GONE);
		}
	}

	/**
	 * Uses the same formatting rules as setMessageBadge on the top drop, and does nothing if the
	 * view has not been bound yet.
	 */
	public void setVisitorBadge(int unreadCount) {

		if (communicateTopDrop != null) {
			if (unreadCount > 0) {
				if (unreadCount > 99) {
					communicateTopDrop.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
							8f);
					communicateTopDrop.setText("99+");
				} else {
					communicateTopDrop.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
							11f);
					communicateTopDrop.setText(unreadCount + "");
				}
				communicateTopDrop.setVisibility(View.VISIBLE);
			} else {
				communicateTopDrop.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * The three drops have dragging turned off; the message badge and bottom drop start invisible
	 * until a count or showCommunicateBadge reveals them.
	 */
	@Override
	protected void initViews(Context context) {
		communicateBottomDrop = (WaterDrop)findViewById(R.id.waterdrop_communicate_bottom);
		messageBadge = (WaterDrop) findViewById(R.id.waterdrop_msg);
		communicateTopDrop = (WaterDrop) findViewById(R.id.waterdrop_communicate_top);

		communicateBottomDrop.setDrag(false);
		messageBadge.setDrag(false);
		messageBadge.setVisibility(View.INVISIBLE);
		communicateBottomDrop.setVisibility(View.INVISIBLE);
		communicateTopDrop.setDrag(false);

		communicateTabText = (TextView) findViewById(R.id.text_common);
		messageTabText = (TextView) findViewById(R.id.text_msg);
		statisticsTabText = (TextView) findViewById(R.id.text_statistics);
		settingTabText = (TextView) findViewById(R.id.text_setting);

		communicateIcon = (ImageButton) findViewById(R.id.btn_tab_bottom_communicate);
		messageIcon = (ImageButton) findViewById(R.id.btn_tab_bottom_message);
		statisticsIcon = (ImageButton) findViewById(R.id.btn_tab_bottom_statistics);
		settingIcon = (ImageButton) findViewById(R.id.btn_tab_bottom_setting);

		titleBarLayout = (LinearLayout) findViewById(R.id.mainfragmenttitlebar);

		visitorTab = (LinearLayout) findViewById(R.id.visitortab);
		convertTab = (LinearLayout) findViewById(R.id.convertab);

		visitorTab.setOnClickListener(new TabRightClickListener(this));
		convertTab.setOnClickListener(new TabLeftClickListener(this));

		// Fragments must exist before switchTab(4), so the first screen shows the online-visitor
		// list and lastTab becomes 4.
		initFragments();
		switchTab(4);

		bottomLayout = (RelativeLayout) findViewById(R.id.layout_main_tab_bottom);
		// The second child of the bottom bar holds the tab buttons; each one gets a listener built
		// with its position i.
		LinearLayout childAt = (LinearLayout) bottomLayout.getChildAt(1);
		for (int i = 0; i < childAt.getChildCount(); i++) {
			
			childAt.getChildAt(i).setOnClickListener(
					new TabSelectClickListener(this, i));
		}
	}

	/**
	 * The statistics fragment is told only while it shows its network-error hint; every other
	 * created fragment is always told.
	 */
	final void notifyNetworkAvailable() {
		if (messageFragment != null) {
			messageFragment.onNetworkAvailable();
		}
		if (statisticsFragment != null
				&& statisticsFragment.isNetWorkErrorHint()) {
			statisticsFragment.onNetworkAvailable();
		}
		if (visitorListFragment != null) {
			visitorListFragment.onNetworkAvailable();
		}
		if (onlineVisitorsFragment != null) {
			onlineVisitorsFragment.onNetworkAvailable();
		}
	}

	final void notifyNetworkDisable() {
		if (messageFragment != null) {
			messageFragment.onNetworkDisable();
		}
		if (statisticsFragment != null) {
			statisticsFragment.onNetworkDisable();
		}
		if (visitorListFragment != null) {
			visitorListFragment.onNetworkDisable();
		}
		if (onlineVisitorsFragment != null) {
			onlineVisitorsFragment.onNetworkDisable();
		}
	}

	/**
	 * Beyond the fragment fan-out, a set EYE_OFFLINE_EN preference triggers one EYE_OFFLINE stat
	 * event labelled WIFI or OTHER by connection type.
	 */
	void notifyConnectError(String message) {
		if (messageFragment != null) {
			messageFragment.onConnectError(message);
		}
		if (statisticsFragment != null) {
			statisticsFragment.onConnectError(message);
		}
		if (visitorListFragment != null) {
			visitorListFragment.onConnectError(message);
		}
		if (onlineVisitorsFragment != null) {
			onlineVisitorsFragment.onConnectError(message);
		}
		// 记录eye授权后统计的数据
		if (SpUtil.getBoolean2("EYE_OFFLINE_EN", false)) {
			StatHelper2
					.onEventWithLabel(
							"EYE_OFFLINE",
							(NetworkUtil2.isWifiConnected() ? "WIFI"
									: "OTHER"));
			// Clearing the flag means the event fires once per time the flag is set, not on every
			// connect error.
			SpUtil.remove("EYE_OFFLINE_EN");
		}

	}

	/**
	 * The visitor-list and online-visitor fragments are added and then hidden in the same
	 * transaction, so nothing is visible until switchTab shows one.
	 */
	private void initFragments() {
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();

		visitorListFragment = new VisitorListFragment();
		transaction.add(R.id.id_content, visitorListFragment);

		onlineVisitorsFragment = (OnLineVisitorsFragment) FragmentFactory
				.createFragment(BaseFragment.FragmentStytle.ONLINE_VISITOR);
		transaction.add(R.id.id_content, onlineVisitorsFragment);
		hideAllFragments(transaction);
		transaction.commit();
	}

	/**
	 * Marks the logged-in user as logged out by imid, falling back to the last stored login user
	 * when no user is in memory, and then shows the timeout dialog with the given flag.
	 */
	void disconnect(boolean loginTimeOut) {
		if (UserManager.getInstance().getUser() != null) {
			UserDao.getInstance().setUserLogout(
					UserManager.getInstance().getImid64());
		}else{
			User lastUser = UserDao.getInstance().getLastLoginUser();
			UserDao.getInstance().setUserLogout(lastUser.imid);
		}
		DialogManager.getInstance().showLoginTimeoutDialog(loginTimeOut);
	}

	void showAlertDialog(Context mcontext, String message) {
		// The dialog is built on BaseActivity.getCurrentActivity() and cannot be cancelled, so the
		// user must pick one of the two buttons.
		CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(BaseActivity.getCurrentActivity());
		builder.setMessage(message)
				.setTitle("提示")
				.setPositiveButton("重新登录", new ConfirmStatusDialogListener(this))
				.setNegativeButton("我知道了", new ReLoginDialogListener(this));
		builder.setCancelable(false);
		alertDialog = builder.create();
		// Any exception thrown by show(), for example when the window is gone, is printed and
		// swallowed instead of reaching the caller.
		try {
			alertDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Tabs 0 and 4 both display the communicate tab, so the dot appears only while the user is on
	 * tabs 1 to 3.
	 */
	public void showCommunicateBadge() {
		if(currentTab!=0&&4!=currentTab)
		communicateBottomDrop.setVisibility(View.VISIBLE);
	}
	public void hideCommunicateBadge() {
		communicateBottomDrop.setVisibility(View.INVISIBLE);
	}
	/**
	 * Each call hides every fragment, resets all four tab styles, highlights the chosen tab, and
	 * shows or lazily adds its fragment in one transaction.
	 */
	final void switchTab(int index) {
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();

		hideAllFragments(transaction);
		resetTabColors();
		currentTab = index;
		// 0 is the communicate tab with the visitor list, 1 messages, 2 statistics, 3 settings,
		// and 4 the communicate tab with the online-visitor list.
		switch (index) {
		case 0:
			communicateTabText.setTextColor(selectedColor);

			communicateIcon.setImageResource(R.drawable.icon_nav01_active);
			titleBarLayout.setVisibility(View.VISIBLE);
			
			if (lastTab == 4 && notifyFlag) {// 上次显示的是在线访客列表时继续显示它
				lastTab = 4;
				if (onlineVisitorsFragment == null) {
					onlineVisitorsFragment = (OnLineVisitorsFragment) FragmentFactory
							.createFragment(BaseFragment.FragmentStytle.ONLINE_VISITOR);
					transaction.add(R.id.id_content, onlineVisitorsFragment);
				} else {
					transaction.show(onlineVisitorsFragment);
				}
			} else { // 否则显示访客列表
				lastTab = 0;
				if (visitorListFragment == null) {
					visitorListFragment = new VisitorListFragment();
					transaction.add(R.id.id_content, visitorListFragment);
				} else {

					transaction.show(visitorListFragment);
				}
			}
			hideCommunicateBadge();
			break;
		case 1:
			titleBarLayout.setVisibility(View.GONE);
			messageTabText.setTextColor(selectedColor);
			messageIcon.setImageResource(R.drawable.icon_nav02_active);

			if (messageFragment == null) {

				messageFragment = (MessageFragment) FragmentFactory
						.createFragment(BaseFragment.FragmentStytle.MSG_FRAGMENT);

				transaction.add(R.id.id_content, messageFragment);
			} else {

				transaction.show(messageFragment);
			}
			// The fragment is created just above when it is null, so refreshNetHint always has an
			// instance to call.
			messageFragment.refreshNetHint();
			break;
		case 2:
			titleBarLayout.setVisibility(View.GONE);
			statisticsTabText.setTextColor(selectedColor);
			statisticsIcon.setImageResource(R.drawable.icon_nav03_active);

			if (statisticsFragment == null) {
				statisticsFragment = (StatisticsFragment) FragmentFactory
						.createFragment(BaseFragment.FragmentStytle.STATIS_FRAGMENT);
				transaction.add(R.id.id_content, statisticsFragment);
			} else {
				transaction.show(statisticsFragment);
			}
			statisticsFragment.refreshNetHint();
			break;
		case 3:
			titleBarLayout.setVisibility(View.GONE);
			settingTabText.setTextColor(selectedColor);
			settingIcon.setImageResource(R.drawable.icon_nav04_active);
			if (setFragment == null) {

				setFragment = (SetFragment) FragmentFactory
						.createFragment(BaseFragment.FragmentStytle.SET_FRAGMENT);
				transaction.add(R.id.id_content, setFragment);
			} else {
				transaction.show(setFragment);
			}
			break;
		case 4:
			lastTab = 4;
			titleBarLayout.setVisibility(View.VISIBLE);
			communicateTabText.setTextColor(selectedColor);

			communicateIcon.setImageResource(R.drawable.icon_nav01_active);
			if (onlineVisitorsFragment == null) {
				onlineVisitorsFragment = (OnLineVisitorsFragment) FragmentFactory
						.createFragment(BaseFragment.FragmentStytle.ONLINE_VISITOR);
				transaction.add(R.id.id_content, onlineVisitorsFragment);
			} else {
				transaction.show(onlineVisitorsFragment);
			}

			break;
		// An index outside 0..4 falls back by calling switchTab(0) recursively.
		default:
			switchTab(0);
			break;
		}
		// commitAllowingStateLoss avoids the IllegalStateException that commit throws after the
		// activity state has been saved.
		transaction.commitAllowingStateLoss();
	}

	/**
	 * A stored current_bid of 0 means no pending chat. Otherwise the stored id is removed so the
	 * same chat opens only once, and Chat is started with it and with the visitor and notify
	 * flags.
	 */
	private void openChatFromIntent() {
		long current_bid = SpUtil.getLong2("current_bid", 0);

		if (current_bid != 0) {
			if (convertTab != null) {
				convertTab.performClick();
			}
			SpUtil.remove("current_bid");
			Intent chatIn = new Intent(this,
					Chat.class);
			chatIn.putExtra("chatUserImid", current_bid);
			chatIn.putExtra("chat_intent_isvisitor", true);
			chatIn.putExtra("notify", true);
			startActivity(chatIn);
		}
	}

	/**
	 * Starts the helper, turns off update prompts while the main screen is open (handleBackPress
	 * turns them back on at exit), and opens a pending chat when launched with notify=true.
	 */
	@Override
	protected void loadData(Context context) {

		helper = new ActivityHelper(this);

		StatHelper2.onCustomEvent("set_up");

		helper.start(false);

		UpdateManager.getInstance().updateEnabled = false;
		Intent intent = getIntent();
		boolean notifyIn = intent.getBooleanExtra("notify", false);
		if (notifyIn == true) {
			openChatFromIntent();
		}
		// Conversations must be loaded first because refreshUnreadCount reads ConversationLogic's
		// list.
		ConversationLogic.getInstance().loadConversations();
		refreshUnreadCount();

		// The accessibility check runs 2000 ms later on mainHandler.
		mainHandler.postDelayed(new AccessibilityCheckRunnable(this), 2000L);
	}

	/**
	 * Adds the unread counts of every non-null conversation; for example entries with 3, null and
	 * 5 give 8. A null list gives 0, which hides the visitor badge.
	 */
	public void refreshUnreadCount() {
		List<Conversation> list = ConversationLogic.getInstance().conversations;
		int count = 0;
		if (list != null) {
			int listSize = list.size();
			for (int i = 0; i < listSize; i++) {
				Conversation c = list.get(i);
				if (c != null) {
					count += c.getUnreadCount();
				}
			}
		}
		setVisitorBadge(count);
	}

	@Override
	protected void bindListeners(Context context) {
		messageBadge.setOnTouchListener(new TabTouchListener(this));
		communicateIcon.setOnClickListener(new TabFirstClickListener(this));
	}

	@Override
	public int getLayoutResId() {
		return R.layout.activity_main_tab;
	}

	/**
	 * The first press only sets exitPressed and shows a toast; a press while the flag is still set
	 * re-enables updates and finishes.
	 */
	private void handleBackPress() {
		if (!exitPressed) {
			exitPressed = true;
			Toast.makeText(this, "再按一次返回键退出云帆客服",
					Toast.LENGTH_SHORT).show();
		} else {
			UpdateManager.getInstance().updateEnabled = true;
			finish();
		}
		// Posted 3000 ms after every press, whether it was the first or the second.
		mainHandler.postDelayed(new ResetFlagRunnable(this), 3000L);
	}

	/**
	 * Returns true for every key, so no key event reaches the default handling, and only BACK
	 * triggers any action.
	 */
	@Override
	public boolean onKeyDown(int keyCoder, KeyEvent event) {
		switch (keyCoder) {
		case KeyEvent.KEYCODE_BACK:
			handleBackPress();
			break;
		}
		return true;
	}

	/**
	 * Puts all four tabs back to the default text colour and inactive icons so that switchTab
	 * highlights exactly one.
	 */
	private void resetTabColors() {
		communicateTabText.setTextColor(ResourceUtil
				.getColor(R.color.bottomtext));
		messageTabText.setTextColor(ResourceUtil.getColor(R.color.bottomtext));
		statisticsTabText
				.setTextColor(ResourceUtil.getColor(R.color.bottomtext));
		settingTabText.setTextColor(ResourceUtil.getColor(R.color.bottomtext));

		communicateIcon.setImageResource(R.drawable.icon_nav01);
		messageIcon.setImageResource(R.drawable.icon_nav02);
		statisticsIcon.setImageResource(R.drawable.icon_nav03);
		settingIcon.setImageResource(R.drawable.icon_nav04);
	}

	/**
	 * Fragments that are still null have not been added yet, so they are skipped.
	 */
	private void hideAllFragments(FragmentTransaction transaction) {

		if (visitorListFragment != null) {
			transaction.hide(visitorListFragment);
		}
		if (messageFragment != null) {
			transaction.hide(messageFragment);
		}
		if (statisticsFragment != null) {
			transaction.hide(statisticsFragment);
		}
		if (setFragment != null) {
			transaction.hide(setFragment);
		}
		if (onlineVisitorsFragment != null) {
			transaction.hide(onlineVisitorsFragment);
		}
	}

	@Override
	protected void onDestroy() {
		MessageSender.getInstance().registerHandler(mainHandler);
		// The shared ClientCache entries are emptied and the helper started in loadData is stopped
		// before the activity is torn down.
		ClientCache.getInstance().entries.clear();
		helper.stop();
		super.onDestroy();
	}

	/**
	 * onNewIntent does not check the notify extra here, so the stored current_bid alone decides
	 * whether a chat opens.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		openChatFromIntent();
		super.onNewIntent(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * A view with id msgtitleleftlayout pops the back stack and switches to the settings tab (3);
	 * a null view only hides the message badge.
	 */
	@Override
	public void selectVoiceStartFragmentCallBack(View v) {
		if (null != v) {
			switch (v.getId()) {
			case R.id.msgtitleleftlayout:
				getSupportFragmentManager().popBackStack();
				switchTab(3);
				break;
			}
		} else {
			messageBadge.setVisibility(View.GONE);
		}
	}

	@Override
	protected Handler getHandler() {
		return mainHandler;
	}
}
