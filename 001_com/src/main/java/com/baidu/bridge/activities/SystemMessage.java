/*
 * Activity that lists system messages from SysMessageDBUtil in a ListView. Loading is started
 * through LoadCursorThread, and the look of the bottom delete button follows
 * setDeleteButtonEnabled. Deletion goes through a DialogManager confirmation dialog that uses a
 * ConversationCallback. On destroy it closes the cursor and database, sets unread_count to 0 on
 * conversation rows with msg_type 1, and sends what 53 through MessageSender.
 */
package com.baidu.bridge.activities;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.baidu.bridge.BaseActivity;
import com.baidu.bridge.R;
import com.baidu.bridge.database.ConversationDBUtil;
import com.baidu.bridge.database.SysMessageDBUtil;
import com.baidu.bridge.bus.MessageSender;
import com.baidu.bridge.logic.DialogManager;

public class SystemMessage extends BaseActivity {

    ListView messageListView;
    Button deleteButton;
    SystemMessageAdapter adapter;
    /**
     * Created with the activity and handed to BaseActivity through getMsgHandler.
     */
    Handler handler = new MessageRefreshHandler(this);
    SysMessageDBUtil messageDao;
    /**
     * onDestroy closes this without a null check, so it must be assigned before the activity is
     * destroyed.
     */
    Cursor cursor;

    @Override
    protected void onCreate(Bundle outState) {
        super.onCreate(outState);
    }

    @Override
    protected void onLoadData(Context ctx) {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.conversation_system_msg;
    }

    @Override
    protected void initViews(Context ctx) {
        messageListView = (ListView) findViewById(R.id.system_msg_items);
        deleteButton = (Button) findViewById(R.id.delete_sys_msg);

        messageDao = SysMessageDBUtil.getInstance();
        loadMessages();
    }

    @Override
    protected void onBindListeners(Context context) {
        messageListView.setOnItemClickListener(new ItemClickListener(this));
    }

    @Override
    protected Handler getMsgHandler() {
        return (Handler) handler;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The cursor is closed before the database it reads from.
        cursor.close();
        messageDao.closeDB();
        // The value "0" is matched on msg_type "1", so every system-message conversation row is
        // reset to zero unread.
        ContentValues cv = new ContentValues();
        cv.put("unread_count", "0");
        ConversationDBUtil.getInstance().update2(cv, "msg_type =? ",
                new String[] {
                    "1"
                });
        MessageSender.getInstance().sendWhat(53);
    }

    /**
     * 底部删除按钮是否可用.
     */
    void setDeleteButtonEnabled(boolean flag) {
        // Both branches set the same enabled flag. They differ only in background drawable and
        // text colour, so the button's look matches its state.
        if (flag) {
            deleteButton.setEnabled(flag);
            deleteButton.setBackgroundResource(R.drawable.login_bt_selector);
            deleteButton.setTextColor(getResources().getColor(
                    R.color.login_button));
        } else {
            deleteButton.setEnabled(flag);
            deleteButton.setBackgroundResource(R.drawable.login_button_disabled);
            deleteButton.setTextColor(getResources().getColor(
                    R.color.button_disabled));
        }
    }

    private void loadMessages() {
        new LoadCursorThread(this).start();
    }

    public void backView(View v) {
        finish();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    public void deleteSysMsg(View v) {
        DialogManager.getInstance().showDeleteSysMsgDialog(
                new ConversationCallback(this));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Finishes with the slide animation and still passes the event to super, unlike
            // VisitorDetailActivity, which consumes it.
            case KeyEvent.KEYCODE_BACK:
                finish();
                overridePendingTransition(R.anim.in_from_left,
                        R.anim.out_to_right);
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

}
