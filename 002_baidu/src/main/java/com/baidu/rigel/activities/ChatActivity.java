/*
 * Drives one visitor-side chat screen. It loads stored history from DBManager, then runs a
 * handshake: preEnter, then enter, welcome and init, with the last three answered through
 * onRequestComplete. After init it keeps a repeating chain of pick requests plus a 15-second
 * refresh heartbeat. handlePickMessage turns server commands into list rows and session changes,
 * then issues the next pick with the returned ack, while retryPick and delayPreEnter restart the
 * chain or the whole handshake after failures or network changes. Shared state is mSession (whose
 * seq counter many requests bump), the picking and logined flags, and mConversationStatus, which
 * gates picking and drives the title bar; per-site preferences keep ack, last pick time and
 * session fields for resuming.
 */
package com.baidu.rigel.activities;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.rigel.adapter.ChatListViewAdapter;
import com.baidu.rigel.bridgeclient.BaseActivity;
import com.baidu.rigel.bridgeclient.R;
import com.baidu.rigel.bridgeclient.TransititonHelper;
import com.baidu.rigel.bridgeclient.request.BridgeCSNicknameRequest;
import com.baidu.rigel.bridgeclient.request.BridgeCorporationRequest;
import com.baidu.rigel.bridgeclient.request.BridgeEnterRequest;
import com.baidu.rigel.bridgeclient.request.BridgeInitRequest;
import com.baidu.rigel.bridgeclient.request.BridgeInputingRequest;
import com.baidu.rigel.bridgeclient.request.BridgeMsgAckRequest;
import com.baidu.rigel.bridgeclient.request.BridgePickRequest;
import com.baidu.rigel.bridgeclient.request.BridgePreEnterRequest;
import com.baidu.rigel.bridgeclient.request.BridgeRefreshRequest;
import com.baidu.rigel.bridgeclient.request.BridgeWelcomeRequest;
import com.baidu.rigel.bridgeclient.service.ChatService;
import com.baidu.rigel.bridgelogic.AutoResendLogic;
import com.baidu.rigel.bridgelogic.SendMessageLogic;
import com.baidu.rigel.db.DBManager;
import com.baidu.rigel.domain.BRSession;
import com.baidu.rigel.domain.CSUser;
import com.baidu.rigel.domain.ChatInformation;
import com.baidu.rigel.domain.Visitor;
import com.baidu.rigel.imageloader.ImageLoader;
import com.baidu.rigel.notification.NotificationCenter;
import com.baidu.rigel.notification.NotificationItem;
import com.baidu.rigel.receiver.NetworkStatusReceiver;
import com.baidu.rigel.util.AppLog;
import com.baidu.rigel.util.BitmapUtils;
import com.baidu.rigel.util.CameraUtil;
import com.baidu.rigel.util.DimensionUtil;
import com.baidu.rigel.util.JudgmentUtil;
import com.baidu.rigel.util.KeyboardHelper;
import com.baidu.rigel.util.MobileUtil;
import com.baidu.rigel.util.NetworkUtil;
import com.baidu.rigel.util.OfflineSmileyParser;
import com.baidu.rigel.util.PreferencesUtil;
import com.baidu.rigel.util.StatHelper;
import com.baidu.rigel.util.ToastUtil;
import com.baidu.rigel.util.VoicePlayHelper;
import com.baidu.bridge.volley.http.BaseResponse;
import com.baidu.rigel.volley.http.IResponseListener;
import com.baidu.bridge.volley.http.RequestManager;
import com.baidu.rigel.widget.EmojiPanel;
import com.baidu.rigel.widget.LogoutDialog;
import com.baidu.rigel.widget.PhoneDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.atomic.AtomicBoolean;

public class ChatActivity extends BaseActivity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener, IResponseListener, Observer {
	/**
	 * Also used as the request tag for most network calls, so RequestManager.cancelAll(TAG) in
	 * reset() drops every request started with it.
	 */
	public static final String TAG = "ChatActivity";

	/** 输入状态请求的最小间隔 */
	private static final long INPUTING_TIMEOUT_THRESHOLD = 5 * 1000;
	/**
	 * Paired with INPUTING_TIMEOUT_THRESHOLD in the text watcher to throttle BridgeInputingRequest
	 * calls.
	 */
	private long lastInputtingRequestTime; // 上次发送输入状态请求的时间
	private ChatListViewAdapter mAdapter;

	/** 聊天列表会话状态 */
	private static final int TYPE_NONE = 0;
	private static final int TYPE_ENTER = 1;
	private static final int TYPE_WELCOME = 2;
	private static final int TYPE_INIT = 3;
	private static final int TYPE_WAIT = 4;
	private static final int TYPE_COMMYNICATING = 5;
	private static final int TYPE_DISCONNECT = 6;
	private static final int TYPE_OFFLINE = 7;
	private static final int TYPE_LOGOUT = 8;
	private static final int TYPE_CONNECT_FAIL = 9;
	private static final int TYPE_KICKED = 10;
	private static final int TYPE_COMMYNICATE_END = 11;
	/**
	 * These two values are compared against NotificationItem.getType() in update(), so they must
	 * equal the type codes the network notifications carry.
	 */
	private static final int TYPE_NETWORK_UN_AVAILABLE = 100;
	private static final int TYPE_NETWORK_AVAILABLE = 101;
	/** 心跳刷新间隔 */
	public static final long REFRESH_INTERVAL = 15 * 1000;

	/**
	 * Static, so it is shared by every instance and its queued runnables are not tied to one
	 * activity; reset() removes the heartbeat, pick-retry and enter runnables from it.
	 */
	private static Handler mHandler = new Handler();
	/**
	 * Failed enter/welcome/init responses are retried this many times, with delays of 3 s, 6 s and
	 * 9 s, before the reconnect button is shown.
	 */
	private static final int ENTER_WELCOME_INIT_RETRY_MAXS = 3;
	/**
	 * Y coordinate of the ACTION_DOWN on the voice button; -1 means no press is being tracked.
	 */
	private float lastY = -1;
	/**
	 * Non-null only while a delayed recording start is pending, which keeps a second ACTION_DOWN
	 * from scheduling another one.
	 */
	private Runnable startRecordRunnable = null;

	/**
	 * Written by connectStatusChange; the branches that follow read the incoming type directly
	 * instead of this field.
	 */
	private int mConnectStatus = TYPE_NETWORK_AVAILABLE;

	/**
	 * pick() refuses to start while this is TYPE_DISCONNECT or TYPE_LOGOUT, and retryPick() picks
	 * its recovery path from it.
	 */
	private int mConversationStatus = TYPE_NONE; // 默认状态
	private ProgressBar mHistoryLoadingPb;
	private ProgressBar mTitleLoadingPb;
	/** 右上角电话和咨询 */
	private TextView mTitleCorporationTV, mTelTV;
	private Button mReconnectBtn; // 重连按钮

	private BridgePickRequest mPickRequest;
	private BridgeRefreshRequest mRefershRequest;
	private Runnable heartHeartbeatRunnable;
	/**
	 * Ack from the most recent pick response that carried commands, reused to resume picking when
	 * the network comes back.
	 */
	private String lastAck;

	private PowerManager.WakeLock wakeLock;
	
	/**
	 * Begun once in onCreate and committed when the voice fragment is first attached in
	 * initVoiceFragment.
	 */
	private FragmentTransaction transaction;
	
	private VoiceFragment voiceFragment;
	
	private FrameLayout voiceHintLayout;
	/** 语音键盘切换 */
	private CheckBox mChkChatMode;
	private LinearLayout mLayoutKeyboard, mLayoutVoice;
	private ListView mListView;
	private EditText mChatEditContent;
	private Button mChatSendButton;
	private TextView mBtnVoice;
	private ImageView mExtraChat;// 弹出表情、相册、拍照面板
	private LinearLayout mOptionEmotion, mOptionPhoto, mOptionCamera; // 表情，相册，拍照
	private ImageView mEditFront;
	private TextView mLeaveMessage;

	private EmojiPanel mEmojiPanel;
	private View mLayoutOptionPanel;

	/**
	 * True once init finishes or a saved session is resumed; connectStatusChange only restarts
	 * picking when it is set, and reset() clears it.
	 */
	private AtomicBoolean logined = new AtomicBoolean(false);
	// 正在pick
	public AtomicBoolean picking = new AtomicBoolean(false);

	public BRSession mSession;
	/**
	 * Maps a customer-service subId to its CSUser. It is filled from the enter response, rebuilt
	 * from preferences in initPickData, and extended by nickname lookups.
	 */
	private HashMap<String, CSUser> csusers = new HashMap<String, CSUser>();

	/**
	 * Counts failed handshake responses; each failure lengthens the next retry delay by 3 s.
	 */
	private int initRetryCount = 0;

	/**
	 * Bounds used by zoomAndSend on a slow network; the 1280 pair below is used on a fast one.
	 */
	private static final int UPLOADE_PIC_MAX_HEIGHT_S = 480;
	private static final int UPLOADE_PIC_MAX_WIDTH_S = 480;

	private static final int UPLOADE_PIC_MAX_HEIGHT = 1280;
	private static final int UPLOADE_PIC_MAX_WIDTH = 1280;
	public static final int UPLOAD_PIC_SCALE = 6;
	public static final int LIST_PIC_SCALE = 16;
	/**
	 * 表示访客对话服务调用的接口来源 0.Unknow Intent source 1.Intent from three parts 2.Intent
	 * source from the history message list
	 */
	private int intentSource = INTENT_SOURCE_UNKNOW;
	/**
	 * Read from the "intent_source" extra; fork() uses it to choose between a leave-message
	 * button, a jump to the leave-message page, or a normal enter when the service side is
	 * offline.
	 */
	public static final int INTENT_SOURCE_UNKNOW = 0;
	public static final int INTENT_SOURCE_THREE_PART = 1;
	public static final int INTENT_SOURCE_HISTORY_MESSAGE = 2;
	/**
	 * Kept so reset() can cancel a scheduled preEnter; retryPickRunnable likewise, though each new
	 * schedule overwrites the field and only the latest one can be removed.
	 */
	private Runnable enterRunnable;
	private Runnable retryPickRunnable;
	private NetworkStatusReceiver mNetworkStatusReceiver;

	@Override
	protected void onCreate(Bundle saveInstanceState) {
		// Window features have to be requested before any content is added to the window, so this
		// runs ahead of super.onCreate.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(0xffffffff));

		OfflineSmileyParser.getInstance().checkState();
		super.onCreate(saveInstanceState);
		transaction = getSupportFragmentManager().beginTransaction();
		VoicePlayHelper.getVoicePlayHelper().prepare();

		/** 网络状态监听 */
		IntentFilter filter = new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION);
		mNetworkStatusReceiver = new NetworkStatusReceiver();
		// Unregistered in onDestroy; the receiver's notifications reach this activity through
		// NotificationCenter and update().
		registerReceiver(mNetworkStatusReceiver, filter);

		// Removed again in onDestroy; update() receives network changes and message-send progress
		// through this.
		NotificationCenter.defaultCenter().addObserver(this);
		// The company name query, the local history load and the handshake all run at creation.
		// History comes from the database, so it shows before any network reply arrives.
		queryCorporation();
		loadHistoryMessage();
		preEnter();
		
		AppLog.info(TAG, "ChatActivity onCreate");
	}

	@Override
	protected int getLayoutId() {
		return R.layout.chat_layout_main;
	}

	@Override
	protected void initView(Context context) {
		// The history spinner is a list header, so list position 0 is that header; the scroll
		// listener relies on this to detect reaching the top.
		mTitleLoadingPb = (ProgressBar) findViewById(R.id.title_loading_pb);
		mTitleCorporationTV = (TextView) findViewById(R.id.chat_title_corporation);
		mTelTV = (TextView) findViewById(R.id.tel_tv);
		mReconnectBtn = (Button) findViewById(R.id.reconnect_btn);

		mLayoutKeyboard = (LinearLayout) findViewById(R.id.layout_keyboard);
		mLayoutVoice = (LinearLayout) findViewById(R.id.layout_voice);
		mBtnVoice = (TextView) findViewById(R.id.btn_voice);
		voiceHintLayout = (FrameLayout) findViewById(R.id.chat_layout_voice_hint);

		mChatSendButton = (Button) findViewById(R.id.chatSendButton);
		mChatEditContent = (EditText) findViewById(R.id.chatEditContent);
		mChkChatMode = (CheckBox) findViewById(R.id.chk_chat_mode);
		mExtraChat = (ImageView) findViewById(R.id.img_extra);
		mOptionEmotion = (LinearLayout) findViewById(R.id.option_emotion);
		mOptionPhoto = (LinearLayout) findViewById(R.id.option_photos);
		mOptionCamera = (LinearLayout) findViewById(R.id.option_shot);

		mEditFront = (ImageView) findViewById(R.id.layout_edit_front);
		mLeaveMessage = (TextView) findViewById(R.id.leave_message);

		mLayoutOptionPanel = (LinearLayout) findViewById(R.id.chat_express_select_layout);
		mListView = (ListView) findViewById(R.id.chat_listview);
		View mHistoryLoading = LayoutInflater.from(this).inflate(
				R.layout.chat_history_loading_layout, null);
		mHistoryLoadingPb = (ProgressBar) mHistoryLoading
				.findViewById(R.id.history_loading_pb);
		// Added before setAdapter because older ListView versions only accept header views before
		// an adapter is set.
		mListView.addHeaderView(mHistoryLoading);
		mAdapter = new ChatListViewAdapter(this, mListView);
		mListView.setAdapter(mAdapter);
		mAdapter.setActivity(this);

		addListener();
	}

	/**
	 * Wires the input box, the message list and resend callbacks to the session logic.
	 */
	private void addListener() {
		mChatEditContent.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// The send button is enabled only while the box holds at least one character.
				if (null != s && s.length() >= 1) {
					mChatSendButton.setEnabled(true);
				} else {
					mChatSendButton.setEnabled(false);
				}

				boolean inputStat;
				// Typing notifications are sent when more than 5 s have passed since the last one,
				// or whenever the length is a multiple of 4. Example: typing "abcd" quickly after
				// a pause sends at length 1 and at length 4, but not at 2 or 3. Clearing the box
				// (length 0) also sends.
				inputStat = (System.currentTimeMillis() - lastInputtingRequestTime) > INPUTING_TIMEOUT_THRESHOLD;
				if (inputStat || s.length() % 4 == 0) {
					lastInputtingRequestTime = System.currentTimeMillis();
					inputing(mSession, s);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		mChatEditContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				IBinder mWindowToken = mChatEditContent.getWindowToken();
				// The soft keyboard is hidden on every focus change; the emoji and option panels
				// open their own way.
				if (mChatEditContent.isFocusable() && imm.isActive()) {
					imm.hideSoftInputFromWindow(mWindowToken, 0);// 隐藏输入键盘
				}
				if (hasFocus) {
					StatHelper.getStatHelper().msiTC();
					mAdapter.moveToLast();
					// On gaining focus, the list jumps to the newest message and an open option
					// panel closes 150 ms later.
					if (mLayoutOptionPanel.getVisibility() == View.VISIBLE) {
						mHandler.postDelayed(new Runnable() {

							@Override
							public void run() {
								mLayoutOptionPanel.setVisibility(View.GONE);
							}
						}, 150);
					}
				}
			}
		});
		mAdapter.setOnResendClickListener(new ChatListViewAdapter.OnResendClickListener() {
			@Override
			public void onResend(ChatInformation chatInfo) {
				resend(chatInfo);
			}
		});

		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Loading more history happens only once scrolling stops with the header row
				// (position 0) at the top.
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					int index = mListView.getFirstVisiblePosition();
					if (index == 0) {
						loadMoreHistoryMessage();// 列表滚动到顶部时加载历史消息
					}
				default:
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});

		// Any touch on the list hides the keyboard and both panels; returning false lets the list
		// still scroll and handle clicks.
		mListView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				KeyboardHelper.hideSoftKeyboard(ChatActivity.this, mListView);
				if (mEmojiPanel != null
						&& mEmojiPanel.getVisibility() == View.VISIBLE) {
					mEmojiPanel.setVisibility(View.GONE);
				}

				if (mLayoutOptionPanel.getVisibility() == View.VISIBLE) {
					mLayoutOptionPanel.setVisibility(View.GONE);
				}

				return false;
			}
		});
	}

	/**
	 * Must be called after the emoji ViewStub is inflated, since it needs mEmojiPanel to be
	 * non-null.
	 */
	private void addEmojiListener() {
		mEmojiPanel
				.setOnEmojiSelectedListener(new EmojiPanel.OnEmojiSelectedListener() {

					@Override
					public void onSelected(OfflineSmileyParser.EmojiObject object) {
						OfflineSmileyParser.getInstance().inputEmoji(
								mChatEditContent, object);
					}
				});

		mEmojiPanel
				.setOnClickDeleteEmojiListener(new EmojiPanel.OnClickDeleteEmojiListener() {

					@Override
					public void onClickDelete(OfflineSmileyParser.EmojiObject object) {
						// A synthetic DEL key-down goes through dispatchKeyEvent, so the focused
						// input box deletes the character before the cursor just as a hardware
						// delete would.
						KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN,
								KeyEvent.KEYCODE_DEL);
						dispatchKeyEvent(event);
					}
				});
	}

	/**
	 * Builds mSession from the launch intent. seq starts at 0 and rises with later requests, so it
	 * has to be reset here for each new session.
	 */
	@Override
	protected void initParam(Context context) {
		mSession = new BRSession();
		mSession.createTime = System.currentTimeMillis();
		mSession.seq = 0;
		mSession.isAlive = true;
		mSession.type = "3";
		String siteId = "";
		String ucid = "";
		Intent data = getIntent();
		AppLog.info(TAG, "initParam ->" + data);
		if (null != data) {
			siteId = data.getStringExtra("site_id");
			ucid = data.getStringExtra("ucid");
			intentSource = data.getIntExtra("intent_source", INTENT_SOURCE_UNKNOW);

			String vid = (data.getStringExtra("vid"));
			String bduss = (data.getStringExtra("bduss"));
			String visitorNickname = data.getStringExtra("visitor_nickname");
			String visitorIcon = data.getStringExtra("visitor_icon");
			String csIcon = data.getStringExtra("cs_icon");
			String siteIcon = data.getStringExtra("site_icon");
			String siteName = data.getStringExtra("site_name");
			String appId = data.getStringExtra("app_id");
			String keywordId = data.getStringExtra("keyword_id");
			String searchWord = data.getStringExtra("search_word");
			AppLog.info(TAG, "initParam appId->" + appId + " ucid=" + ucid + "siteId=" + siteId + " vid=" + vid);

			Visitor v = mSession.visitor;
			v.setAvatar(visitorIcon);
			v.setNickname(visitorNickname);
			v.setUid(vid);
			v.setBduss(bduss);
			// The visitor and site are upserted into the database and the returned objects replace
			// the session's own, so later updates go through the stored rows.
			v = DBManager.getInstance().updateOrInsertVisitor(v);
			mSession.visitor = v;

			mSession.cs.setAvatar(csIcon);

			mSession.site.setSiteId(siteId);
			mSession.site.setUcid(ucid);
			mSession.site.setSiteIcon(siteIcon);
			mSession.site.setSiteName(siteName);
			mSession.site = DBManager.getInstance().updateOrInsertSite(mSession);
			
			mSession.appId = appId;
			// Missing keyword and search-word extras become empty strings so the requests never
			// carry null for them.
			mSession.keywordId = keywordId == null ? "" : keywordId;
			mSession.searchWord = searchWord == null ? "" : searchWord;
			mAdapter.setSession(mSession);
		} else {
			// With no intent there is nothing to chat about, so the screen closes with the close
			// transition.
			finish();
			TransititonHelper.close(this);
		}
		StatHelper.getStatHelper().init(mSession); // 初始化统计
	}

	/**
	 * Hands the shared static handler to the base class.
	 */
	@Override
	protected Handler initHandler() {
		return mHandler;
	}

	@Override
	protected void initListener(Context context) {
		findViewById(R.id.back_ll).setOnClickListener(this);
		mTelTV.setOnClickListener(this);
		mTitleCorporationTV.setOnClickListener(this);
		mReconnectBtn.setOnClickListener(this);
		mChkChatMode.setOnCheckedChangeListener(this);

		mChatEditContent.setOnClickListener(this);
		mOptionEmotion.setOnClickListener(this);
		mOptionPhoto.setOnClickListener(this);
		mOptionCamera.setOnClickListener(this);
		mLeaveMessage.setOnClickListener(this);
		mBtnVoice.setOnClickListener(this);

		mChatSendButton.setOnClickListener(this);
		mExtraChat.setOnClickListener(this);
		initVoieRecongnizeListener();
	}

	/**
	 * Starts ChatService with type 2 five seconds after creation; logout() starts the same service
	 * with type 1.
	 */
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				Intent intent = new Intent(ChatActivity.this, ChatService.class);
				intent.putExtra("type", 2);
				startService(intent);
			}
		}, 5000);
	}

	/** 聊天会话状态改变 */
	private void conversattionStatusChange(int type) {
		// Every status change goes through here so the title bar and input overlay stay in step
		// with the conversation.
		mConversationStatus = type;
		updateCommuteView();
	}

	/** 网络状态改变 */
	private void connectStatusChange(int type) {
		// When the network is lost, picking is cleared and the heartbeat and pick retry are
		// stopped, so no request runs while offline and a fresh pick can start later. When the
		// network returns, picking resumes with lastAck after 1 s if the session is logged in and
		// no pick is running; after a connection failure, the whole handshake is redone 1.5 s
		// later instead.
		mConnectStatus = type;
		if (type == TYPE_NETWORK_UN_AVAILABLE) {
			picking.set(false);
			mHandler.removeCallbacks(heartHeartbeatRunnable);
			mHandler.removeCallbacks(retryPickRunnable);
		} else if (type == TYPE_NETWORK_AVAILABLE) {
			AppLog.info(TAG, "pick connectStatusChange " + System.currentTimeMillis());
			// Skipping this while a pick is in flight keeps two pick chains from running at once.
			if (!picking.get() && logined.get()) {// 保证不能有并发的进行拉消息操作
				mHandler.removeCallbacks(retryPickRunnable);
				startHeartbeat();
				retryPick(lastAck, 1000);
			} else if (mConversationStatus == TYPE_CONNECT_FAIL) {
				delayPreEnter(1500);
				StatHelper.getStatHelper().statReconnect(mSession);
			}
		}
	}

	/** 使界面状态与会话状态相吻合 */
	private void updateCommuteView() {
		// Statuses without a branch here (welcome, init, disconnect, offline and others) leave the
		// views as they are.
		AppLog.info(TAG, "updateCommuteView:" + mConversationStatus);
		if (mConversationStatus == TYPE_NONE) {
			mTitleLoadingPb.setVisibility(View.GONE);
		} else if (mConversationStatus == TYPE_ENTER) {
			mTitleLoadingPb.setVisibility(View.VISIBLE);
			mReconnectBtn.setVisibility(View.GONE);
		} else if (mConversationStatus == TYPE_CONNECT_FAIL) {
			mTitleLoadingPb.setVisibility(View.GONE);
			mReconnectBtn.setVisibility(View.VISIBLE);
		} else if (mConversationStatus == TYPE_WAIT) {// 正在排队中
			mTitleLoadingPb.setVisibility(View.GONE);
		} else if (mConversationStatus == TYPE_COMMYNICATING) {
			mTitleLoadingPb.setVisibility(View.GONE);
		} else if (mConversationStatus == TYPE_DISCONNECT) {
			// 界面不变
		} else if (mConversationStatus == TYPE_OFFLINE) {
			// 界面不变
		} else if (mConversationStatus == TYPE_COMMYNICATE_END) {
			mEditFront.setVisibility(View.VISIBLE);
			mEditFront.requestFocus();
			mTitleLoadingPb.setVisibility(View.GONE);
		}
	}

	/** 加载历史聊天信息，如果满20条，则显示刷新progressbar */
	private void loadHistoryMessage() {
		// A full page of exactly 20 rows suggests there may be older rows, so the header spinner
		// is shown; fewer means the whole history is loaded.
		mHistoryLoadingPb.setVisibility(View.GONE);
		ArrayList<ChatInformation> list = DBManager.getInstance().queryChats(
				mSession);
		mAdapter.addListResult(list);
		mAdapter.moveToLast();
		if (list.size() == 20) {
			mHistoryLoadingPb.setVisibility(View.VISIBLE);
		} else {
			mHistoryLoadingPb.setVisibility(View.GONE);
		}

	}

	/**
	 * 加载更多的历史记录
	 */
	private void loadMoreHistoryMessage() {
		// Fetches the previous page of stored chats. It uses the oldest shown row's msgDbId as the
		// cursor and prepends the results.
		List<ChatInformation> list = mAdapter.getChatInformations();
		// Fewer than 20 loaded rows means the first page was already short, so there is nothing
		// older to fetch.
		if (list == null || list.size() < 20) {
			mHistoryLoadingPb.setVisibility(View.GONE);
			return;
		}

		ChatInformation information = list.get(0);
		// Display type 6 is a time divider row with no database id of its own, so the next row
		// serves as the cursor.
		if (6 == information.getDisplayMsgType()) {// 首项为时间条目时取下一条
			information = list.get(1);
		}
		ArrayList<ChatInformation> chats = DBManager.getInstance()
				.queryMoreChats(mSession, information.msgDbId);
		if (chats.size() > 0) {
			int index = mListView.getSelectedItemPosition();
			if (chats.size() == 20) {
				mHistoryLoadingPb.setVisibility(View.VISIBLE);
			} else {
				hideHistoryLoadingPb();
			}

			int size = mAdapter.addChatsAtFront(chats);
			int y = DimensionUtil.dip2px(23, this);

			// Scroll position is restored by skipping the prepended rows. Example: index 0 and 20
			// prepended rows select position 22 at 23 dp from the top, keeping the previously
			// viewed row in place. The extra 2 allows for the header and the row itself.
			mListView.setSelectionFromTop(index + size + 2, y);
		} else {
			mHistoryLoadingPb.setVisibility(View.GONE);
		}
	}

	/**
	 * The spinner stays visible one more second before hiding, so the user sees that loading
	 * happened.
	 */
	private void hideHistoryLoadingPb() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mHistoryLoadingPb.setVisibility(View.GONE);
			}
		}, 1000);
	}

	/**
	 * Shared listener for the enter, welcome and init requests. A successful response moves the
	 * handshake forward one step, and any failed or null response schedules another preEnter
	 * attempt.
	 */
	@Override
	public void onRequestComplete(BaseResponse response) {
		if (null != response && response.isSuccess()) {
			if (response instanceof BridgeEnterRequest.EnterResponse) {// 实例进入响应
				BridgeEnterRequest.EnterResponse res = (BridgeEnterRequest.EnterResponse) response;
				String auth = res.getAuth();
				// An auth value of "block" ends the conversation at once, without moving on to
				// welcome.
				if (!TextUtils.isEmpty(auth) && "block".equals(auth)) {
					closeCommunicate(System.currentTimeMillis());
				} else if (JudgmentUtil.isNotEmpty(res.getBid())
						&& mSession != null) {
					mSession.site.setBid(res.getBid());
					AppLog.info(TAG, "onRequestComplete" + res.getBid() + " BID " + mSession.site.getBid());
					mSession.from = res.getFrom();
					csusers = res.getCsusers();
					// The raw csuser JSON is stored per site so initPickData can rebuild csusers
					// when a later screen resumes without entering. The group id is taken from
					// whichever entry the HashMap iterates first.
					if (null != csusers && csusers.size() > 0) {
						PreferencesUtil.putString(mSession.site.getSiteId() + "csuser", res.getCsuserJson());
						String tid = csusers.entrySet().iterator().next()
								.getValue().getGroupId();
						mSession.cs.setTid(tid);
					}
					conversattionStatusChange(TYPE_ENTER);
					welcome();
				}
			}

			/** 获取sessionId */
			else if (response instanceof BridgeWelcomeRequest.WelcomeResponse) {
				BridgeWelcomeRequest.WelcomeResponse res = (BridgeWelcomeRequest.WelcomeResponse) response;
				if (JudgmentUtil.isNotEmpty(res.getSession()) && mSession != null) {
					mSession.sessionId = res.getSession();
					conversattionStatusChange(TYPE_WELCOME);
					init(mSession);
				}
			}

			/** init完成 */
			else if (response instanceof BridgeInitRequest.FinishConnectResponse) {
				BridgeInitRequest.FinishConnectResponse res = (BridgeInitRequest.FinishConnectResponse) response;
				int status = res.getStatus();

				// Init status 0 means talking to an agent right away, and the session fields are
				// saved for a later resume. Status 2 closes the conversation and returns before
				// login. Status 1 queues the visitor. Any other value skips the status change but
				// still logs in below.
				if (status == 0) {
					conversattionStatusChange(TYPE_COMMYNICATING);
					DBManager.getInstance().updateFsAndLs(mSession);
					saveNoInitData();
				} else {
					if (status == 2) {
						closeCommunicate(System.currentTimeMillis());
						return;
					} else if (status == 1) {// 进入排队
						// Robot sessions use a different display type for the queue message.
						int displayMsgType = 0;
						if (mSession.isRobot) {
							displayMsgType = 10;
						}
						String cuesWord = res.getCuesWord();
						// When the server sends no queue message, a built-in text is shown
						// instead.
						if (TextUtils.isEmpty(cuesWord)) {
							cuesWord = "\u6b22\u8fce\u5149\u4e34\uff01\u60a8\u5df2\u7ecf\u8fdb\u5165\u670d\u52a1\u961f\u5217\u8bf7\u60a8\u7a0d\u540e\uff0c\u9a6c\u4e0a\u4e3a\u60a8\u8f6c\u63a5\u60a8\u7684\u5728\u7ebf\u54a8\u8be2\u987e\u95ee\u3002";
						}
						long createTime = System.currentTimeMillis();
						ChatInformation information = ChatInformation
								.createChat(cuesWord, createTime,
										displayMsgType, mSession);
						information.setSiteId(mSession.site.getSiteId());
						mAdapter.addListResult(information);
						conversattionStatusChange(TYPE_WAIT);
					}
				}
				// Every init status except 2 reaches here. The session is marked logged in, the
				// heartbeat starts and picking resumes from the site's saved ack, which is empty
				// on a first visit.
				logined.set(true);
				startHeartbeat();
				String ack = PreferencesUtil.getString(
						mSession.site.getSiteId() + "ack", "");
				pick(ack);

				String siteName = mSession.site.getSiteName();
				if (JudgmentUtil.isNotEmpty(siteName)) {
					mTitleCorporationTV.setText(siteName);
				}
				DBManager.getInstance().updateOrInsertSite(mSession);
				AppLog.info(TAG, "onRequestComplete----" + mSession.site.getBridgeName());
				AutoResendLogic autoResendLogic = new AutoResendLogic();
				autoResendLogic.initData(mSession);
				StatHelper.getStatHelper().statInitSuccess(mSession);
			}
		} else {
			// Delay grows linearly: 3000 ms after the first failure, 6000 after the second, 9000
			// after the third. A fourth failure falls to the else branch and shows the reconnect
			// button.
			if (initRetryCount < ENTER_WELCOME_INIT_RETRY_MAXS) {
				long delayTime =
						3 * 1000 * (long) (initRetryCount + 1);// 递增延迟
				mTitleLoadingPb.setVisibility(View.VISIBLE);
				mReconnectBtn.setVisibility(View.GONE);
				delayPreEnter(delayTime);
				initRetryCount++;
			} else {
				// 重试3次后仍失败，显示重新连接
				StatHelper.getStatHelper().statInitFail(mSession);
				mReconnectBtn.setVisibility(View.VISIBLE);
				mTitleLoadingPb.setVisibility(View.GONE);
			}

		}
	}

	/** 在保持时间内直接拉消息，否则进入 */
	private void chooseEnterOrpick() {
		// Resumes a saved session without a new handshake if the last pick was within keep_time
		// seconds; otherwise it enters again. Example: keep_time 60 and a last pick 30 s ago
		// resumes. Because keep_time defaults to 0, no resume happens unless that preference is
		// set.
		long last_pick = PreferencesUtil.getLong(mSession.site.getSiteId()
				+ "last_pick", 0);
		int keepTime = PreferencesUtil.getInt("keep_time", 0);
		if ( System.currentTimeMillis() - last_pick < keepTime * 1000) {
			String ack = PreferencesUtil.getString(mSession.site.getSiteId()
					+ "ack", "");

			try {
				// The saved ack holds two comma-separated integers, and both are advanced by one
				// before resuming: "12,40" becomes "13,41". A non-numeric ack is caught and used
				// unchanged.
				String[] acks = ack.split(",");
				if (acks.length > 0) {
					int first, second;
					first = Integer.parseInt(acks[0]);
					first++;
					second = Integer.parseInt(acks[1]);
					second++;
					ack = first + "," + second;
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			// Here the state is set up as the init branch of onRequestComplete would, but the
			// session fields come from preferences through initPickData.
			logined.set(true);
			AppLog.info(TAG, "repeat pick last pick ack :" + ack);
			startHeartbeat();
			initPickData();
			conversattionStatusChange(TYPE_COMMYNICATING);
			pick(ack);
			AutoResendLogic autoResendLogic = new AutoResendLogic();
			autoResendLogic.initData(mSession);
		} else {
			enter();
			AppLog.info(TAG, "repeat pick enter");
		}
	}

	/**
	 * Entry point of the handshake, also used by the reconnect button and delayPreEnter. Only a
	 * status-1 PreEnterResponse is checked for online presence; any other answer enters directly.
	 */
	private void preEnter() {
		mTitleLoadingPb.setVisibility(View.VISIBLE);
		mReconnectBtn.setVisibility(View.GONE);
		BridgePreEnterRequest preEnterRequest = new BridgePreEnterRequest(
				mSession);
		preEnterRequest.startRequest(new IResponseListener() {

			@Override
			public void onRequestComplete(BaseResponse response) {
				AppLog.info(TAG, "BridgePreEnterRequest response->" + response.getStatus() + " " + (response instanceof BridgePreEnterRequest.PreEnterResponse));
				// The activity itself is passed as the request's second argument; logout() passes
				// the same object to RequestManager.cancelAll.
				if (response instanceof BridgePreEnterRequest.PreEnterResponse
						&& response.getStatus() == 1) {
					BridgePreEnterRequest.PreEnterResponse resp = (BridgePreEnterRequest.PreEnterResponse) response;
					int isOnline = resp.getIsOnline();
					fork(isOnline);
				} else {
					AppLog.info(TAG, "can not chat");
					enter();
				}
			}
		}, ChatActivity.this);
	}

	private void fork(int isOnline) {
		if (isOnline == 0) {// 不在线
			// With no agent online, a screen opened from the history list offers a leave-message
			// button. A screen opened from the other entry point goes to the leave-message page
			// after 1 s. An unknown source still tries to enter.
			if (intentSource == INTENT_SOURCE_HISTORY_MESSAGE) {
				mLeaveMessage.setVisibility(View.VISIBLE);
				mTitleLoadingPb.setVisibility(View.GONE);
			} else if (intentSource == INTENT_SOURCE_THREE_PART) {
				mTitleLoadingPb.setVisibility(View.GONE);
				delayJump2LeaveMesage();
			} else {
				// 未标识来源统一走进入
				enter();
			}
		} else {
			enter();
		}
	}

	private void delayJump2LeaveMesage() {
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				Intent intent = new Intent(ChatActivity.this,
						ChatWebViewActivity.class);
				intent.putExtra("title", getString(R.string.leave_message));
				intent.putExtra("url", mSession.messUrl);
				startActivity(intent);
				// Finishing here removes the chat from the back stack, so returning from the
				// leave-message page does not reopen it.
				finish();
				AppLog.info(TAG, "delayJump2LeaveMesage");
				TransititonHelper.open(ChatActivity.this);
			}
		}, 1000);
	}

	private void delayPreEnter(long delayTime) {
		// reset() comes first so old heartbeat, pick and enter runnables and in-flight TAG
		// requests cannot race with the new attempt.
		reset();
		enterRunnable = new Runnable() {
			@Override
			public void run() {
				preEnter();
			}
		};
		mHandler.postDelayed(enterRunnable, delayTime);
	}

	/**
	 * Restores from, sessionId, the agent uid and subId, and csusers from the per-site keys
	 * written by saveNoInitData and onRequestComplete.
	 */
	private void initPickData() {
		String sid = mSession.site.getSiteId();
		String bid = PreferencesUtil.getString(sid + "bid", "");
		String from = PreferencesUtil.getString(sid + "from", "");
		String session = PreferencesUtil.getString(sid + "sessionId", "");
		String uid = PreferencesUtil.getString(sid + "uid", "");
		String subid = PreferencesUtil.getString(sid + "subId", "0");
		String tid = PreferencesUtil.getString(sid + "tid", "0");
		String cs_name = PreferencesUtil.getString(sid + "bridge_nickname", "");
		String csuserJson = PreferencesUtil.getString(sid + "csuser", "");
		mSession.from = from;
		mSession.sessionId = session;
		mSession.cs.setUid(uid);
		mSession.cs.setSubId(subid);
		csusers = CSUser.rebuildCsusers(csuserJson, csusers);
	}

	// 心跳：每隔REFRESH_INTERVAL发送一次refresh请求
	private void startHeartbeat() {
		// The old runnable is removed first, so calling this again restarts the 15 s cycle instead
		// of adding a second chain. Each run sends one refresh request and then schedules the
		// next.
		mHandler.removeCallbacks(heartHeartbeatRunnable);
		heartHeartbeatRunnable = new Runnable() {

			@Override
			public void run() {
				startRefreshRequest();
				startHeartbeat();
			}
		};
		mHandler.postDelayed(heartHeartbeatRunnable, REFRESH_INTERVAL);
	}

	/** 获取企业 名称 */
	private void queryCorporation() {
		// Fills the title with the company name and reveals the phone label only when a non-empty
		// number comes back; onClick shows the phone dialog only when that label has text.
		BridgeCorporationRequest corporationRequest = new BridgeCorporationRequest(
				mSession);
		corporationRequest.startRequest(new IResponseListener() {

			@Override
			public void onRequestComplete(BaseResponse response) {
				if (null != response && response.isSuccess()) {
					if (response instanceof BridgeCorporationRequest.GetCorporationResponse) {
						BridgeCorporationRequest.GetCorporationResponse res = (BridgeCorporationRequest.GetCorporationResponse) response;
						mTitleCorporationTV.setText(res.getName());
						String tel = res.getTel();
						if (null != tel && !"".equals(tel)) {
							mTelTV.setVisibility(View.VISIBLE);
							mTelTV.setText(tel);
						}
					}
				}
			}
		}, TAG);
	}

	/** 进入实例 */
	private void enter() {
		// mEditFront is the overlay shown once a conversation ends; hiding it lets the user type
		// again in the new session.
		AppLog.info(TAG, "enter.....");
		mEditFront.setVisibility(View.GONE);
		conversattionStatusChange(TYPE_ENTER);
		BridgeEnterRequest enterRequest = new BridgeEnterRequest(mSession, this);
		enterRequest.startRequest(this);
	}

	/** 获取sessionId */
	private void welcome() {
		// Unlike init, inputing and pick, this sends the current seq without incrementing it.
		conversattionStatusChange(TYPE_WELCOME);
		BridgeWelcomeRequest welcomeRequest = new BridgeWelcomeRequest(
				mSession, String.valueOf(mSession.seq));
		welcomeRequest.startRequest(this, TAG);
	}

	private void init(BRSession session) {
		// seq is incremented on mSession, which is the object passed in at the only call site, so
		// the request sees the new value.
		mSession.seq++;
		conversattionStatusChange(TYPE_INIT);
		BridgeInitRequest initRequest = new BridgeInitRequest(session);
		initRequest.startRequest(this, TAG);
	}

	/** 发送访客输入状态 */
	private void inputing(BRSession session, CharSequence s) {
		// Sent without a listener, so failures of typing notifications are ignored.
		mSession.seq++;
		new BridgeInputingRequest(session, s.toString()).startRequest(null, TAG);
	}

	/** 查询客服昵称，本地没有时异步请求并返回空串 */
	private String getCSNickname(final String subId) {
		// A cached name is returned and copied into the session. On a miss the name is fetched in
		// the background and cached under subId, and "" is returned at once. The message that
		// caused the lookup is therefore shown with an empty name, and later ones from the same
		// subId get the cached name.
		if (TextUtils.isEmpty(subId)) {
			return "";
		}
		CSUser csUser = csusers.get(subId);
		if (null != csUser) {
			String cs_name = csUser.getSubname(mSession);
			if (!TextUtils.isEmpty(cs_name)) {
				mSession.cs.setNickname(cs_name);
				return cs_name;
			}
		}

		BridgeCSNicknameRequest csNicknameRequest = new BridgeCSNicknameRequest(
				mSession, subId);
		csNicknameRequest.startRequest(new IResponseListener() {

			@Override
			public void onRequestComplete(BaseResponse response) {
				if (null != response && response.isSuccess()) {
					if (response instanceof BridgeCSNicknameRequest.GetNicknameResponse) {
						BridgeCSNicknameRequest.GetNicknameResponse res = (BridgeCSNicknameRequest.GetNicknameResponse) response;
						String cs_name = res.getNickname();
						mSession.cs.setNickname(cs_name);
						csusers.put(subId, new CSUser(subId, "", cs_name));
						AppLog.info(TAG, "BridgeCSNicknameRequest " + cs_name);
					}
				}
			}
		}, TAG);
		return "";
	}

	private void logoutConfirm() {
		LogoutDialog logoutDialog = new LogoutDialog(this, mSession);
		logoutDialog.setLogoutCallback(new LogoutDialog.LogoutCallback() {

			@Override
			public void confirm() {
				String sid = mSession.site.getSiteId();
				// Removing last_pick makes chooseEnterOrpick enter again next time instead of
				// resuming this session.
				PreferencesUtil.remove(sid + "last_pick");
				logout();
			}
		});

		logoutDialog.show();
	}

	/**
	 * Session fields are saved before reset() so a later resume can still read them. The rest
	 * stops all timers and requests, notifies ChatService with type 1, records the per-site logout
	 * time, frees cached images and closes the screen.
	 */
	private void logout() {
		saveNoInitData();
		reset();
		Intent intent = new Intent(this, ChatService.class);
		intent.putExtra("type", 1);
		startService(intent);
		String last_logout_time = mSession.site.getSiteId()
				+ "_last_logout_time";
		PreferencesUtil.putLong(last_logout_time, System.currentTimeMillis());
		AppLog.info(TAG, "last_logout_time " + last_logout_time+System.currentTimeMillis());
		ImageLoader.getInstance().clearMemoryCache();
		// Cancels requests tagged with the activity itself, such as the preEnter request;
		// TAG-tagged ones were already cancelled by reset().
		RequestManager.cancelAll(this);
		finish();
		TransititonHelper.close(this);
	}
	
	/**
	 * Every key is prefixed with the site id, so sessions with different sites keep separate
	 * values.
	 */
	private void saveNoInitData() {
		String sid = mSession.site.getSiteId();
		PreferencesUtil.putString(sid + "bid", mSession.site.getBid());
		PreferencesUtil.putString(sid + "from", mSession.from);
		PreferencesUtil.putString(sid + "sessionId", mSession.sessionId);
		PreferencesUtil.putString(sid + "uid", mSession.cs.getUid());
		PreferencesUtil.putString(sid + "subId", mSession.cs.getSubId());
		PreferencesUtil.putString(sid + "tid", mSession.cs.getTid());
		PreferencesUtil.putString(sid + "bridge_nickname",
				mSession.cs.getNickname());
	}

	/**
	 * Returns the screen to an idle state: status NONE, no pending runnables, not logged in, not
	 * picking, no TAG requests in flight. Callers start a new handshake or close afterwards.
	 */
	private void reset() {
		conversattionStatusChange(TYPE_NONE);
		mHandler.removeCallbacks(heartHeartbeatRunnable);
		mHandler.removeCallbacks(retryPickRunnable);
		mHandler.removeCallbacks(enterRunnable);
		logined.set(false);
		picking.set(false);
		RequestManager.cancelAll(TAG);
	}

	private void pick(final String ack) {
		// Only one pick may be outstanding, and none starts after a disconnect or logout. A
		// refused call only logs.
		if (null != mSession && !picking.get()
				&& mConversationStatus != TYPE_DISCONNECT
				&& mConversationStatus != TYPE_LOGOUT) {
			AppLog.info(TAG, "pick " + ack + " " + System.currentTimeMillis());
			mSession.seq++;
			// Set before the request starts and cleared by handlePickMessage on a normal result,
			// which is how concurrent picks are prevented.
			picking.set(true);
			mPickRequest = new BridgePickRequest(mSession, ack);
			mPickRequest.startRequest(new IResponseListener() {

				@Override
				public void onRequestComplete(BaseResponse response) {
					if (null != response && response.isSuccess()) {
						BridgePickRequest.PickResponse res = (BridgePickRequest.PickResponse) response;
						handlePickMessage(res);
					} else {
						AppLog.info(TAG, "pick fail");
						// A failed pick schedules the same ack again after 5 s, so no server
						// commands are skipped.
						retryPick(ack, 5000);
					}
				}
			}, TAG);
		} else {
			AppLog.info(TAG, "return pick ---" + picking.get());
		}
	}

	private void retryPick(final String ack, long delayTime) {
		// After logout there is nothing to resume, so the reconnect button is shown. After a
		// connection failure the handshake restarts. Otherwise the pick is retried after delayTime
		// unless one is already running.
		if (mConversationStatus == TYPE_LOGOUT) {
			conversattionStatusChange(TYPE_DISCONNECT);
			mReconnectBtn.setVisibility(View.VISIBLE);
			mTitleLoadingPb.setVisibility(View.GONE);
		} else if (mConversationStatus == TYPE_CONNECT_FAIL) {
			delayPreEnter(1500);
		} else {
			retryPickRunnable = new Runnable() {

				@Override
				public void run() {
					if (!picking.get()) {
						pick(ack);
					}
				}
			};
			mHandler.postDelayed(retryPickRunnable, delayTime);
		}
	}

	/**
	 * Processes one pick response and then continues the chain. "kicked" or "error" restarts the
	 * handshake after 2.5 s. A response with commands applies each one and picks again with the
	 * new ack. A response without commands picks again with the last saved ack.
	 */
	private void handlePickMessage(BridgePickRequest.PickResponse response) {
		if (null != response) {
			String result = response.getResult();
			AppLog.info(TAG, "handlePickMessage " + picking.get() + " result:"
					+ result);
			if ("kicked".equals(result) || "error".equals(result)) {
				conversattionStatusChange(TYPE_CONNECT_FAIL);
				delayPreEnter(2500);
				StatHelper.getStatHelper().statReconnect(mSession);
			} else {
				// Cleared before the commands are handled so the pick call at the end of this
				// branch is not refused.
				picking.set(false);
				BridgePickRequest.PickPackage.Command[] cmds = response.getCommands();
				if (null != cmds) {
					String ack = response.getAck();
					lastAck = ack;
					for (int i = 0; i < cmds.length; i++) {
						BridgePickRequest.PickPackage.Command cmd = cmds[i];
						/** 开始服务通知 */
						if ("taskbeginnotify".equals(cmd.getCommand())) {
							mSession.cs.setUid(cmd.getFrom());
							mSession.cs.setSubId(cmd.getSubId());
							mSession.cs.setTid(cmd.getTid());
							DBManager.getInstance().updateFsAndLs(mSession);
						}
						/** 客服接单通知 */
						else if ("assigntaskacknotify".equals(cmd.getCommand())) {
							// The toast appears only when moving out of the queue, not when an
							// agent takes over a session that was already active.
							if (mConversationStatus == TYPE_WAIT) {
								ToastUtil.shortToast(R.string.cs_online_beign_commucation);
							}
							conversattionStatusChange(TYPE_COMMYNICATING);
							mSession.cs.setUid(cmd.getFrom());
							mSession.cs.setSubId(cmd.getSubId());
							mSession.cs.setTid(cmd.getTid());
						}
						/** 文本消息 */
						else if ("message".equals(cmd.getCommand())) {
							String siteId = mSession.site.getSiteId();
							String servertime = cmd.getTime();
							// Messages are deduplicated by server time, so commands replayed after
							// a retry or resume are neither shown nor acknowledged twice.
							if (!DBManager.getInstance().isExistChatByServertime(
									siteId, servertime)) {
								String cs_name = getCSNickname(cmd.getSubId());
								ChatInformation.parseMessageData(cmd, mSession, mAdapter, cs_name);
								msgAck(cmd.getTime());// 消息回执
							}
						}
						/** Kick 通知 */
						else if ("kicknotify".equals(cmd.getCommand())) {
							// The ack of the last handled kick is stored per site. A kick seen
							// again under the same ack is ignored, so it ends the conversation
							// only once.
							String kickAck = PreferencesUtil
									.getString(
											mSession.site.getSiteId()
													+ "_kicknotify_ack",
											"");
							AppLog.info(TAG, "kicknotify ack->" + ack + " " + kickAck + " " + kickAck.equals(ack));
							if (TextUtils.isEmpty(kickAck)
									|| !kickAck.equals(ack)) {
								// 会话被kick，之前保存的last_pick和ack不再有用，直接删除
								PreferencesUtil.remove(mSession.site
										.getSiteId() + "last_pick");
								PreferencesUtil.remove(mSession.site
										.getSiteId() + "ack");

								validKickNotify(cmd);
								mHandler.removeCallbacks(heartHeartbeatRunnable);// kick之后不再有心跳
								PreferencesUtil.putString(
										mSession.site.getSiteId()
												+ "_kicknotify_ack",
										ack);
								// Returning here skips the next pick and saveAck, which ends the
								// pick chain for this session.
								return;
							}
						}
						/** 场景消息不处理 */
						else if ("scenemsgnotify".equals(cmd.getCommand())) {

						}
						/** message消息回执 */
						else if ("msgacknotify".equals(cmd.getCommand())) {

						}
						/** 转接通知 */
						else if ("communicatetransfernotify".equals(cmd.getCommand())) {
							// Only transfer status 1 moves the session to the new agent, adds a
							// notice row and looks up the new agent's nickname.
							if (cmd.getTransferStatus() == 1) {
								mSession.cs.setSubId(cmd.getSubId());
								mSession.cs.setTid(cmd.getTid());
								communicateTransfer();
								getCSNickname(cmd.getSubId());
							}
						}
						/** 离线通知不处理 */
						else if ("offlinenotify".equals(cmd.getCommand())) {

						}
						/** 图片消息 */
						else if ("sendfilestatusnotify".equals(cmd.getCommand())) {
							ChatInformation.parseImageData(cmd, mAdapter, mSession);
						}
					}
					// The next pick starts before the ack is saved, and a null ack is sent as an
					// empty string.
					pick(null != ack ? ack : "");
					saveAck(ack);
				} else {
					String nack = PreferencesUtil.getString(
							mSession.site.getSiteId() + "ack", "");
					pick(nack);
				}
			}
		}
	}

	/**
	 * Empty acks are not stored, so the last good one survives; the last_pick time is updated on
	 * every call and chooseEnterOrpick measures keep_time from it.
	 */
	private void saveAck(String ack) {
		if (null != ack && !"".equals(ack)) {
			PreferencesUtil.putString(mSession.site.getSiteId() + "ack", ack);
		}
		PreferencesUtil.putLong(mSession.site.getSiteId() + "last_pick",
				System.currentTimeMillis());
	}

	/**
	 * Uses the kick's server time for the end notice; if that does not parse, the current time is
	 * used.
	 */
	private void validKickNotify(BridgePickRequest.PickPackage.Command cmd) {
		String servertime = cmd.getTime();
		long createTime = System.currentTimeMillis();
		try {
			createTime = Long.parseLong(servertime);
		} catch (NumberFormatException e) {
			AppLog.error(TAG, "parse server time fail");
		}
		closeCommunicate(createTime);
	}

	/**
	 * Adds an end-of-conversation row and switches to TYPE_COMMYNICATE_END, which shows the
	 * mEditFront overlay.
	 */
	private void closeCommunicate(long createTime) {
		String hinttext = getString(R.string.end_commucate_tip);
		int displayType = 8;
		ChatInformation information = ChatInformation.createChat(hinttext, createTime,
				displayType, mSession);
		information.setSiteId(mSession.site.getSiteId());
		information.setMsgCtime(createTime);
		mAdapter.addListResult(information);
		conversattionStatusChange(TYPE_COMMYNICATE_END);
	}

	/**
	 * Acknowledges one received message by its server time; sent without a listener.
	 */
	private void msgAck(String serverTime) {
		mSession.seq++;
		new BridgeMsgAckRequest(mSession, serverTime).startRequest(null, TAG);
	}

	/**
	 * Heartbeat request with no listener; its result does not change any state here.
	 */
	private void startRefreshRequest() {
		mRefershRequest = new BridgeRefreshRequest(mSession);
		mRefershRequest.startRequest(null, TAG);
	}

	private void sendImage(Bitmap bitmap, String cachePath) {
		mChatEditContent.requestFocus();
		SendMessageLogic.getInstance().sendImage(bitmap, cachePath, mSession,
				mAdapter);
	}

	private void send(String chatContent) {
		// Whitespace-only text is dropped without sending.
		if (chatContent.trim().length() != 0) {// 判断是否空
			SendMessageLogic.getInstance().sendMessage(chatContent, mSession,
					mAdapter);
		}
	}

	/** 重新发送消息，语音单独处理 */
	private void resend(ChatInformation chatInformation) {
		// Display type 16 rows go through resendVoice with their database id; every other type
		// uses the generic resend.
		if (chatInformation.getDisplayMsgType() == 16){
			SendMessageLogic.getInstance().resendVoice(chatInformation, mSession, mAdapter, chatInformation.msgDbId);
		} else {
			SendMessageLogic.getInstance().resend(chatInformation, mSession, mAdapter);
		}
	}

	/**
	 * Routes every click registered in initListener; the back button and the hardware back key
	 * both lead to the logout confirmation.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back_ll) {
			logoutConfirm();
		} else if (v == mReconnectBtn) {
			preEnter();
		} else if (v == mLeaveMessage) {
			Intent intent = new Intent(this, ChatWebViewActivity.class);
			intent.putExtra("title", getString(R.string.leave_message));
			intent.putExtra("url", mSession.messUrl);
			startActivity(intent);
			finish();
			TransititonHelper.open(this);
		} else if (v == mTelTV || v == mTitleCorporationTV) {
			String phone = mTelTV.getText().toString();
			if (!"".equals(phone)) {
				PhoneDialog phoneDialog = new PhoneDialog(this, mTelTV
						.getText().toString());
				phoneDialog.show();
			}
		} else if(v == mBtnVoice) {
			StatHelper.getStatHelper().msiVS();
		} else if (v == mChatSendButton) {// 发送消息
			StatHelper.getStatHelper().msiTS();
			// seq is incremented even when the box is empty and nothing is sent.
			mSession.seq++;
			if (mChatEditContent.length() > 0) {
				send(mChatEditContent.getText().toString());
				mChatEditContent.setText("");
			}
		} else if (v == mChatEditContent) {// 文本输入框事件
			if (mEmojiPanel != null
					&& mEmojiPanel.getVisibility() == View.VISIBLE) {
				mEmojiPanel.setVisibility(View.GONE);
			}
			if (mLayoutOptionPanel.getVisibility() == View.VISIBLE) {
				mLayoutOptionPanel.setVisibility(View.GONE);
			}
		} else if (mExtraChat == v) {// 弹出 表情，相机，相册 面板
			if (mEmojiPanel != null
					&& mEmojiPanel.getVisibility() == View.VISIBLE) {
				mEmojiPanel.setVisibility(View.GONE);
			} else {
				KeyboardHelper.hideSoftKeyboard(this, mChatEditContent);

				if (mLayoutOptionPanel.getVisibility() == View.VISIBLE) {
					mLayoutOptionPanel.setVisibility(View.GONE);

				} else {
					// Switching from voice to keyboard mode here detaches the checkbox listener
					// first, so onCheckedChanged does not run and pop up the soft keyboard over
					// the panel.
					if (mChkChatMode.isChecked()){
						mChkChatMode.setOnCheckedChangeListener(null);
						mChkChatMode.setChecked(false);
						mLayoutVoice.setVisibility(View.GONE);
						mLayoutKeyboard.setVisibility(View.VISIBLE);
						mChatEditContent.setVisibility(View.VISIBLE);
						mChatEditContent.requestFocus();
						mChkChatMode.setOnCheckedChangeListener(this);
					}
					// The panel is shown 150 ms later, after the hide-keyboard call above.
					if (mLayoutOptionPanel.getVisibility() != View.VISIBLE) {
						// 延迟弹出选项面板
						mHandler.postDelayed(new Runnable() {

							@Override
							public void run() {
								mLayoutOptionPanel.setVisibility(View.VISIBLE);
							}
						}, 150);
					}
				}
			}

		} else if (v == mOptionCamera || v == mOptionEmotion
				|| mOptionPhoto == v) {
			mLayoutOptionPanel.setVisibility(View.GONE);
			KeyboardHelper.hideSoftKeyboard(this, mChatEditContent);// 隐藏输入键盘
			if (mOptionEmotion == v) {// 表情
				lazyLoadSmileyLayout();
				if (mEmojiPanel != null) {
					mEmojiPanel.setVisibility(View.VISIBLE);
				}

				mChatEditContent.requestFocus();
				StatHelper.getStatHelper().msiFC();
			} else if (v == mOptionCamera) {// 拍照 来上传照片
				// Each photo gets its own file in the image disk cache, named by the current time
				// in milliseconds.
				String cachePath = ImageLoader.getInstance().getDiskCacheDir()
						+ "/" + System.currentTimeMillis();
				// Request codes 11 (camera) and 12 (album) must match those checked in
				// handleActivityResultWithoutZoom.
				CameraUtil.takePhoteFromCamera(ChatActivity.this, 11, cachePath);
				StatHelper.getStatHelper().msiPC();
			} else if (v == mOptionPhoto) {
				AppLog.info("wtf", "mOptionPhoto ->");
				CameraUtil.takePhotoFromAlbum(ChatActivity.this, 12);
				StatHelper.getStatHelper().msiIC();
			}
		}
	}

	// 表情加载
	private void lazyLoadSmileyLayout() {
		// Shows a toast until the offline smiley data is ready. Otherwise it inflates the emoji
		// ViewStub and wires its listeners; a null stub leaves mEmojiPanel unchanged.
		if (!OfflineSmileyParser.getInstance().checkState()) {
			ToastUtil.shortToast(R.string.emoji_downloading);
		} else {
			ViewStub esViewStub = (ViewStub) findViewById(R.id.viewstub);
			if (esViewStub != null) {
				mEmojiPanel = (EmojiPanel) esViewStub.inflate();
				esViewStub.setVisibility(View.VISIBLE);
				addEmojiListener();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back closes the option panel first, then the emoji panel, and only then asks to log
			// out; it always returns true, so back never finishes the activity directly.
			if (mLayoutOptionPanel.getVisibility() == View.VISIBLE) {
				mLayoutOptionPanel.setVisibility(View.GONE);
				return true;
			}
			if (mEmojiPanel != null
					&& mEmojiPanel.getVisibility() == View.VISIBLE) {
				mEmojiPanel.setVisibility(View.GONE);
				return true;
			}
			logoutConfirm();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Image results are handled only when external storage exists, since zoomAndSend writes
		// into the disk cache.
		if (!MobileUtil.isSDCardExists()) {
			Toast.makeText(this, "SD卡不存在,不能进行文件存储操作", Toast.LENGTH_LONG).show();
		} else {
			handleActivityResultWithoutZoom(requestCode, resultCode, data);
		}
	}

	// 不裁剪
	private void handleActivityResultWithoutZoom(int requestCode,
			int resultCode, Intent data) {
		// Only RESULT_OK results are handled. The camera path is read from CameraUtil.camerPath
		// rather than from the intent, and an album result without a data Uri shows an error
		// toast.
		if (resultCode == RESULT_OK) {
			String path = null;
			if (requestCode == 11) {// 拍照返回

				path = CameraUtil.camerPath;
				zoomAndSend(path);// 压缩并且发送，CameraUtil.camerPath 即为拍照路径
				StatHelper.getStatHelper().msiPS();
			} else if (requestCode == 12) {// 相册返回
				if (data.getData() == null) {
					Toast.makeText(ChatActivity.this, "打开相册失败", Toast.LENGTH_LONG)
							.show();
				} else {
					Uri uri = data.getData();
					String filePath = CameraUtil.getImagePathFromUri(this, uri);
					zoomAndSend(filePath);// 压缩并且 发送
					StatHelper.getStatHelper().msiIS();
				}
			}
		}
	}

	/**
	 * Loads the picture scaled to fit 1280x1280 on a fast network, or 480x480 compressed at
	 * quality 40 on a slow one. It stores the bitmap in the disk cache under the source path and
	 * hands it to SendMessageLogic. A missing file or a null bitmap sends nothing.
	 */
	private void zoomAndSend(String path) {
		File file = new File(path);
		if (!file.exists()) {
			return;
		}
		try {
			Bitmap bitmap = null;
			if (!NetworkUtil.fastNetworkType(ChatActivity.this)) {
				bitmap = BitmapUtils.getBitmapByPath(path,
						UPLOADE_PIC_MAX_HEIGHT_S, UPLOADE_PIC_MAX_WIDTH_S);
				bitmap = BitmapUtils.compressImage(bitmap, 40);
				AppLog.info(TAG, "slow network:" + bitmap.getRowBytes()*bitmap.getHeight());
			} else {
				bitmap = BitmapUtils.getBitmapByPath(path,
						UPLOADE_PIC_MAX_HEIGHT, UPLOADE_PIC_MAX_WIDTH);
			}

			if (null != bitmap) {
				// The bitmap is cached under its original path, the same path passed to sendImage.
				boolean flag = ImageLoader.getInstance().getDiskCache().save(path,
						bitmap);
				AppLog.info(TAG, "zoomAndSend " + flag + " " + path);
				sendImage(bitmap, path);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Both branches start by hiding the keyboard row; the voice fragment is created on the
		// first toggle, before any recording can start.
		mLayoutKeyboard.setVisibility(View.GONE);
		initVoiceFragment();
		if (isChecked) {
			mLayoutVoice.setVisibility(View.VISIBLE);
			mChatEditContent.setVisibility(View.GONE);
			KeyboardHelper.hideSoftKeyboard(this, mChatEditContent);
			if (mEmojiPanel != null)
				mEmojiPanel.setVisibility(View.GONE);
			mLayoutOptionPanel.setVisibility(View.GONE);
		} else {
			mLayoutVoice.setVisibility(View.GONE);
			mLayoutKeyboard.setVisibility(View.VISIBLE);
			mChatEditContent.setVisibility(View.VISIBLE);
			KeyboardHelper.showSoftKeyboard(this, mChatEditContent);
			mChatEditContent.requestFocus();
		}

	}

	@Override
	public void update(Observable observable, Object data) {
		// Types 100 and 101 are network changes and go to connectStatusChange; 201 and 202 carry a
		// ChatInformation whose upload progress or send status the adapter refreshes.
		if (data != null) {
			NotificationItem item = (NotificationItem) data;
			if (item.getType() == TYPE_NETWORK_UN_AVAILABLE) {
				connectStatusChange(TYPE_NETWORK_UN_AVAILABLE);
			} else if (item.getType() == TYPE_NETWORK_AVAILABLE) {
				connectStatusChange(TYPE_NETWORK_AVAILABLE);
			} else if (item.getType() == 201) {// 图片发送进度
				Object obj = item.getMessage();
				if (obj instanceof ChatInformation) {
					ChatInformation information = (ChatInformation) obj;
					mAdapter.updateSendPicProgress(information);
				}
			} else if (item.getType() == 202) {// 消息发送状态变化
				Object obj = item.getMessage();
				if (obj instanceof ChatInformation) {
					ChatInformation information = (ChatInformation) obj;
					mAdapter.updateMessageStatus(information);
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Marks the session dead before tearing down, so code holding mSession can see the screen
		// has gone.
		mSession.isAlive = false;
		NotificationCenter.defaultCenter().deleteObserver(this);
		VoicePlayHelper.getVoicePlayHelper().release();
		unregisterReceiver(mNetworkStatusReceiver);
		// Stops the heartbeat and pick timers and cancels TAG requests so nothing runs for the
		// destroyed screen.
		reset();
		AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);  
	    // Puts the audio mode back to normal.
	    am.setMode(AudioManager.MODE_NORMAL);
		OfflineSmileyParser.getInstance().clear();
		StatHelper.getStatHelper().save(mSession);
		AppLog.info(TAG, "ChatActivity onDestory");
	}

	private void communicateTransfer() {
		String hintText = getString(R.string.commucation_transfer);
		long createTime = System.currentTimeMillis();
		int displayType = 8;
		ChatInformation information = ChatInformation.createChat(hintText, createTime,
				displayType, mSession);
		information.setSiteId(mSession.site.getSiteId());
		mAdapter.addListResult(information);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		VoicePlayHelper.getVoicePlayHelper().stopVoice();
	}
	
	/**
	 * Push-to-talk on the voice button. Press starts recording after 300 ms, and release either
	 * sends or cancels depending on how far the finger slid up.
	 */
	private void initVoieRecongnizeListener() {
		mBtnVoice.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (v.getId() == R.id.btn_voice) {
					if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
						if (wakeLock != null && wakeLock.isHeld()) {
							wakeLock.release();
						}
						
						AppLog.info(TAG, "OnTouch ACTION_UP inti void code:" + lastY);
						// Releasing within 300 ms removes the pending start, so a short tap never
						// begins recording.
						mHandler.removeCallbacks(startRecordRunnable);
						startRecordRunnable = null;
						// 上滑超过100像素则取消发送
						if (lastY - event.getY() > 100) {
							// An upward slide of more than 100 px cancels sending. Example: down
							// at y=800 and up at y=650 gives 150 > 100, so the recording is
							// discarded; up at y=750 gives 50 and it is sent.
							voiceFragment.setReleaseSend(false);
						} else {
							voiceFragment.setReleaseSend(true);
						}
						voiceFragment.stopRecording();
						mBtnVoice.setText(R.string.pressed_speak);
						mBtnVoice.setBackgroundResource(R.drawable.chat_btn_gray_stroke_selector);
					} else if(event.getAction() == MotionEvent.ACTION_DOWN) {
						mBtnVoice.setBackgroundResource(R.drawable.chat_btn_gray_solid_gray_stroke_shape);

						if (wakeLock != null && !wakeLock.isHeld()) {
							wakeLock.acquire();
						}
						lastY = event.getY();
						AppLog.info(TAG, "OnTouch ACTION_DOWN inti void code:" + lastY);
						// Any recognition still running from an earlier press is stopped before a
						// new one is scheduled.
						voiceFragment.getmAsrEngine().stopVoiceRecognition();
						if (null == startRecordRunnable) {
							startRecordRunnable = new Runnable() {
								
								@Override
								public void run() {
									startRecordRunnable = null;
									mBtnVoice.setText(R.string.release_send);
									VoicePlayHelper.getVoicePlayHelper().stopVoice();
									
									int code = voiceFragment.initVoiceRecognization();
									AppLog.info(TAG, "OnTouch inti void code:" + code);
									voiceHintLayout.setVisibility(View.VISIBLE);
									// A non-zero init code shows the failure layout, clears lastY
									// so move events stop tracking, and closes the voice UI after
									// 1 s.
									if (code != 0) {
										lastY = -1;
										voiceFragment.updateVolumeLayout(5);// 初始化失败
										mHandler.postDelayed(new Runnable() {
											
											@Override
											public void run() {
												stopVoiceRecongnization();
											}
										}, 1000);
									} else {
										voiceFragment.updateVolumeLayout(1);// 录音中
									}
								}
							};
							mHandler.postDelayed(startRecordRunnable, 300);
						}
					} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
						// Only while recording (status 2) does the hint switch between
						// release-to-cancel and recording, using the same 100 px threshold as
						// release.
						if (voiceFragment.getmRecordStatus() == 2) {// 正在录音
							AppLog.info(TAG, "OnTouch lastY:" + lastY + " eventY:" + event.getY());
							if (lastY - event.getY() > 100) {
								voiceFragment.updateVolumeLayout(2);// 松开取消
							} else {
								voiceFragment.updateVolumeLayout(1);// 录音中
							}
						}
					}
				}
				// Returning false lets the button's click listener still record its statistic.
				return false;
			}
		});
	}
	
	/**
	 * Shows the initialization failure layout for one second and then closes the voice UI.
	 */
	protected void processVoiceInitError() {
		voiceFragment.updateVolumeLayout(5);// 初始化失败
		mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				stopVoiceRecongnization();
			}
		}, 1000);
	}
	
	/**
	 * Creates the voice fragment only once. Its finish callback sends recordings longer than zero
	 * and shows the too-short hint for one second otherwise, and cancel closes the voice UI.
	 */
	protected void initVoiceFragment() {
		if (voiceFragment == null) {
			voiceFragment = VoiceFragment.getInstance();
			voiceFragment.setmSpeakFinishListener(new VoiceFragment.SpeakFinishListener() {

				@Override
				public void onFinish(String voiceStr, String bcsname, int voiceLength) {
					if (voiceLength > 0) {
						SendMessageLogic.getInstance().sendVoice(voiceStr, bcsname, voiceLength, mSession, mAdapter);
						stopVoiceRecongnization();
					} else {
						voiceFragment.updateVolumeLayout(4);// 录音时间过短
						mHandler.postDelayed(new Runnable() {
							
							@Override
							public void run() {
								stopVoiceRecongnization();
							}
						}, 1000);
					}
				}

				@Override
				public void onCancle() {
					stopVoiceRecongnization();
				}
			});
			// Commits the transaction begun in onCreate, placing the fragment in the voice hint
			// container.
			transaction.replace(R.id.chat_layout_voice_hint, voiceFragment);
			transaction.commit();
		}
	}
	
	/**
	 * Returns the voice UI to idle: clears the tracked press, restores the button text and
	 * background, sets the fragment's record status to 4 and hides the hint layout.
	 */
	protected void stopVoiceRecongnization() {
		lastY = -1;
		if (voiceFragment != null) {
			transaction.hide(voiceFragment);
		}
		mBtnVoice.setText(R.string.pressed_speak);
		mBtnVoice.setBackgroundResource(R.drawable.chat_btn_gray_stroke_selector);
		voiceFragment.setmRecordStatus(4);
		voiceHintLayout.setVisibility(View.GONE);
	}
}
