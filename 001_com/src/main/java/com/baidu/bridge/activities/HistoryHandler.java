/*
 * Handles messages for the chat history screen, keyed by msg.what: 4104 refreshes the current
 * adapter, 4376 builds a fresh adapter from history.mList for the loaded page, 27 and 28 report
 * the result of deleting history, and 100 leaves the screen when the affected friend is the one
 * being viewed. It reads and writes the History activity's fields directly, so those fields must
 * already hold valid values when the matching message arrives; case 27, for example, uses mAdapter
 * without a null check.
 */
package com.baidu.bridge.activities;

import android.os.Handler;
import android.os.Message;

import com.baidu.bridge.R;
import com.baidu.bridge.adapter.ChatListViewAdapter;
import com.baidu.bridge.database.ConversationDBUtil;
import com.baidu.bridge.bus.MessageSender;
import com.baidu.bridge.utils.AppUtils2;
import com.baidu.bridge.utils.ActivityUtils;

class HistoryHandler extends Handler {
    final History history;
    HistoryHandler(History history) { this.history = history; }

    @Override
    public void handleMessage(Message msg) {
        // Checked before the switch. The count read before notifying is the position selected
        // afterwards, and nothing happens while mAdapter is still null.
        if(msg.what == 4104){
            if (history.mAdapter != null) {
                int currentSize = history.mAdapter.getCount();
                history.mAdapter.notifyDataSetChanged();
                history.mChatListView.setSelection(currentSize);
            }
            return;
        }
        switch (msg.what) {
        case 4376:
            history.updatePageButtons();
            // With zero or one page there is nowhere to move, so both buttons are disabled after
            // updatePageButtons has set them.
            if(history.totalPage == 0 || history.totalPage == 1){
                history.disablePageButtons();
            }
            history.mAdapter = new ChatListViewAdapter(history, history.mChatListView, false, true);
            history.mAdapter.initDateListData(history.mList, false);
            history.mChatListView.setAdapter(history.mAdapter);
            history.mChatListView.setSelection(history.mAdapter.getCount());
            // For example, nowPage 2 and totalPage 5 are formatted into the title_history string
            // to show page 2 of 5.
            history.titleText.setText(String.format(history.getString(R.string.title_history), history.nowPage, history.totalPage));
            break;
        case 27:
            AppUtils2.toastResource(R.string.msg_delete_success);
            history.initPages();
            history.updatePageButtons();
            history.mAdapter.setData(history.mList, true);
            history.mAdapter.notifyDataSetChanged();
            // Removes stored conversation rows for this friend with msg_type 0 and a type other
            // than 2, then sends what 53 through MessageSender, as SystemMessage also does after
            // changing the conversation table.
            ConversationDBUtil.getInstance().deleteWhere(
                    "opposite_uid =? and msg_type =? and type !=?",
                    new String[] { history.friendId + "", "0", "2" + "" });
            MessageSender.getInstance().sendWhat(
                    53);
            break;
        case 28:
            AppUtils2.toastResource(R.string.msg_delete_error);
            break;
        case 100:
            // Reacts only when arg1 carries the id of the friend whose history is open. The toast
            // shows before the screen returns to the main tab with a slide-right animation.
            if (msg.arg1 == history.friendId) {
                if (msg.what == 100) {
                    AppUtils2.toastResource(R.string.chat_friend_removed);
                }
                ActivityUtils.startActivity(history,MainTabActivity.class);
                history.finish();
                history.overridePendingTransition(R.anim.in_from_left,
                        R.anim.out_to_right);
            }
            break;
        }
    }
}
