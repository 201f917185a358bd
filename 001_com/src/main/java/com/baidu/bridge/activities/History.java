package com.baidu.bridge.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.baidu.bridge.BaseActivity;
import com.baidu.bridge.R;
import com.baidu.bridge.adapter.ChatListViewAdapter;
import com.baidu.bridge.bus.MessageSender;
import com.baidu.bridge.database.MessageDBUtil;
import com.baidu.bridge.logic.DialogManager;
import com.baidu.bridge.utils.AppUtils2;
import com.baidu.bridge.utils.Logger;
import com.baidu.bridge.utils.ThreadPoolManager;
import com.baidu.bridge.widget.ChatListView;

import java.util.List;

public class History extends BaseActivity {

	final private int HISTORY_NUM_PER_PAGE = 50;

	long friendId;

	int totalPage = 0;

	int nowPage = 0;

	TextView titleText;

	ChatListView mChatListView;

	private ImageButton btn_mHistory_first, btn_mHistory_last,
			btn_mHistory_previous, btn_mHistory_next, btn_mHistory_delete;

	List mList;

	ChatListViewAdapter mAdapter;

	Context mContext;

	boolean isUpdating = false;

	private Handler mHandler = new HistoryHandler(this);

	final void initPages() {
		int totalNum = MessageDBUtil.getInstance().getMessageCount(friendId);

		if (totalNum % HISTORY_NUM_PER_PAGE > 0) {
			totalPage = totalNum / HISTORY_NUM_PER_PAGE + 1;
		} else {
			totalPage = totalNum / HISTORY_NUM_PER_PAGE;
		}

		nowPage = totalPage;

		loadPageMessages();

		mHandler.sendEmptyMessage(4376);
		
	}

	private void loadPageMessages() {
		mList = MessageDBUtil.getInstance().getMessagesPage(friendId, nowPage);
		Logger.debug("History", "history size :" + mList.size());
	}

	private void deleteHistory() {
		DialogManager.getInstance().showDeleteConfirmDialog(
				new HistoryExitListener(this));
	}

	final void updatePageButtons() {
		titleText.setText(String.format(getString(R.string.title_history),
				nowPage, totalPage));
		Logger.verbose("History", "totalPage::" + totalPage + ":nowPage::" + nowPage);
		if (totalPage == 0) {
			disablePageButtons();
			btn_mHistory_delete
					.setImageResource(R.drawable.menu_delete_not_available);
			btn_mHistory_delete.setClickable(false);
		} else if (nowPage != 1 && nowPage == totalPage) {
			btn_mHistory_last.setImageResource(R.drawable.history_last_gray);
			btn_mHistory_next.setImageResource(R.drawable.history_next_gray);
			btn_mHistory_first.setImageResource(R.drawable.history_first);
			btn_mHistory_previous
					.setImageResource(R.drawable.history_previous);
			btn_mHistory_first.setEnabled(true);
			btn_mHistory_last.setEnabled(false);
			btn_mHistory_previous.setEnabled(true);
			btn_mHistory_next.setEnabled(false);

		} else if (nowPage == 1) {
			btn_mHistory_first.setImageResource(R.drawable.history_first_gray);
			btn_mHistory_previous
					.setImageResource(R.drawable.history_previous_gray);
			btn_mHistory_last.setImageResource(R.drawable.history_last);
			btn_mHistory_next.setImageResource(R.drawable.history_next);
			btn_mHistory_first.setEnabled(false);
			btn_mHistory_last.setEnabled(true);
			btn_mHistory_previous.setEnabled(false);
			btn_mHistory_next.setEnabled(true);

		} else {
			btn_mHistory_first.setImageResource(R.drawable.history_first);
			btn_mHistory_last.setImageResource(R.drawable.history_last);
			btn_mHistory_previous
					.setImageResource(R.drawable.history_previous);
			btn_mHistory_next.setImageResource(R.drawable.history_next);
			btn_mHistory_first.setEnabled(true);
			btn_mHistory_last.setEnabled(true);
			btn_mHistory_previous.setEnabled(true);
			btn_mHistory_next.setEnabled(true);
		}
	}

	final void disablePageButtons() {
		btn_mHistory_first.setImageResource(R.drawable.history_first_gray);
		btn_mHistory_last.setImageResource(R.drawable.history_last_gray);
		btn_mHistory_previous
				.setImageResource(R.drawable.history_previous_gray);
		btn_mHistory_next.setImageResource(R.drawable.history_next_gray);
		btn_mHistory_first.setClickable(false);
		btn_mHistory_last.setClickable(false);
		btn_mHistory_previous.setClickable(false);
		btn_mHistory_next.setClickable(false);
	}

	@Override
	protected void initViews(Context context) {
		titleText = (TextView) findViewById(R.id.history_title_text);
		mChatListView = (ChatListView) findViewById(R.id.chat_listview);
		btn_mHistory_first = (ImageButton) findViewById(R.id.button_first_page);
		btn_mHistory_last = (ImageButton) findViewById(R.id.button_last_page);
		btn_mHistory_previous = (ImageButton) findViewById(R.id.button_previous_page);
		btn_mHistory_next = (ImageButton) findViewById(R.id.button_next_page);
		btn_mHistory_delete = (ImageButton) findViewById(R.id.button_delete);
	}

	@Override
	protected void initData(Context context) {
		Intent intent = getIntent();
		Logger.debug("History", "getIntent !" + intent.toString());
		long extra = intent.getLongExtra("history_intent_friendId", 0);
		if (extra == 0) {
			finish();
			overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
		} else {
			friendId = extra;
		}

		ThreadPoolManager.getInstance().execute(new HistoryReloadRunnable(this));
	}

	public void buttonBack(View view) {
		finish();
		overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
	}

	public void buttonDelete(View view) {
		deleteHistory();
	}

	public void buttonFirstPage(View view) {
		if (nowPage == 1) {
			AppUtils2.toastResource(R.string.history_button_frist);

		} else {
			nowPage = 1;
			updatePageButtons();
			loadPageMessages();
			if (mAdapter != null) {

				mAdapter.setData(mList, true);
				MessageSender.getInstance().sendWhat(4104);
			}
		}
	}

	public void buttonLastPage(View view) {
		Logger.verbose("History", "buttonLastPagenowPage::" + nowPage + ":totalPage:"
				+ totalPage);
		if (nowPage == totalPage) {
			updatePageButtons();
			AppUtils2.toastResource(R.string.history_button_last);
		} else {
			nowPage = totalPage;
			loadPageMessages();
			updatePageButtons();
			mAdapter.setData(mList, true);
			mAdapter.notifyDataSetChanged();
			mChatListView.setSelection(0);
		}
	}

	public void buttonNextPage(View view) {
		Logger.verbose("History", "nowPage::" + nowPage + ":totalPage:" + totalPage);
		if (nowPage == totalPage) {
			AppUtils2.toastResource(R.string.history_button_last);
		} else {
			nowPage += 1;
			updatePageButtons();
			loadPageMessages();
			mAdapter.setData(mList, true);
			mAdapter.notifyDataSetChanged();
			mChatListView.setSelection(0);
		}
	}

	public void buttonPreviousPage(View view) {
		if (nowPage == 1) {
			AppUtils2.toastResource(R.string.history_button_frist);

		} else {
			nowPage -= 1;
			updatePageButtons();
			loadPageMessages();
			if (mAdapter != null) {
				mAdapter.setData(mList, true);
				MessageSender.getInstance().sendWhat(4104);
			}
		}
	}

	@Override
	protected void initListeners(Context context) {

	}

	@Override
	protected int getLayoutId() {
		return R.layout.history_layout;
	}

	@Override
	protected Handler getHandler() {
		return mHandler;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mContext = this;
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case android.view.KeyEvent.KEYCODE_BACK:
			finish();
			overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
}
