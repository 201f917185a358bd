/*
 * Backs the login screen's drop-down of previously used accounts; each row shows an account string
 * and a delete button whose listener calls removeAccount. Removing an account first drops it from
 * the list and refreshes the drop-down. It then moves the username field to the next remaining
 * account and fills or clears the password from that account's stored record. Finally it deletes
 * the removed account's stored record and sets the sound and vibration settings back to true.
 */
package com.baidu.bridge.activities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.bridge.R;
import com.baidu.bridge.data.UserDao;
import com.baidu.bridge.entity.User;
import com.baidu.bridge.utils.Logger;
import com.baidu.bridge.utils.SpUtil;

import java.util.List;

/**
 * 历史登录用户下拉框adapter
 *
 */
public class AccountAdapter extends BaseAdapter {
    final LoginActivity activity;
    /**
     * Raw list of account strings. getView and removeAccount cast each element to String, so any
     * other element type fails there.
     */
    public List accounts;
    private Context context;
    private LayoutInflater inflater;

    public AccountAdapter(LoginActivity activity, Context context, List accounts) {
        this.activity = activity;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.accounts = accounts;
    }

    /**
     * The whole removal runs in one try, and any exception is only logged. When the account is not
     * in the list, the list and field updates are skipped, but the stored-record delete and the
     * settings resets still run.
     */
    final void removeAccount(String account) {
        try {
            if (this.accounts != null && this.accounts.contains(account)) {
                this.accounts.remove(account);
                notifyDataSetInvalidated();
                if (this.accounts.size() > 0) {
                    // The first remaining entry becomes the shown account. It goes through
                    // fixColon before the lookup and before it is displayed.
                    String curAccount = (String) this.accounts.get(0);
                    String fixAccount = this.activity.fixColon(curAccount);
                    User tempUser = UserDao.getInstance().findByAccount(fixAccount);
                    this.activity.usernameEdit.setText(fixAccount);
                    // With no stored record, or a record without a remembered password, the
                    // password is cleared and remember is unchecked. The image tag is set
                    // alongside setRememberCheck in both branches.
                    if (tempUser == null || !tempUser.isRememberPassword) {
                        this.activity.passwordEdit.setText("");
                        this.activity.rememberCheckImage.setTag(false);
                        this.activity.setRememberCheck(false);
                    } else {
                        this.activity.passwordEdit.setText(tempUser.password);
                        this.activity.rememberCheckImage.setTag(true);
                        this.activity.setRememberCheck(true);
                    }
                    this.activity.resetLoginButton(0);
                } else {
                    // The list is now empty, so both fields are cleared and the more-users image
                    // is hidden.
                    this.activity.usernameEdit.setText("");
                    this.activity.passwordEdit.setText("");
                    this.activity.moreUserImage.setVisibility(View.GONE);
                }
            }
            UserDao.getInstance().deleteByAccount(account);
            SpUtil.putBoolean("sound_setting", true);
            SpUtil.putBoolean("vibrator_setting", true);
        } catch (Exception e) {
            Logger.e("LoginActivity", "删除历史用户数据失败:" + e.toString());
        }
    }

    @Override // android.widget.Adapter
    public int getCount() {
        return this.accounts.size();
    }

    @Override // android.widget.Adapter
    public Object getItem(int position) {
        return this.accounts.get(position);
    }

    @Override // android.widget.Adapter
    public long getItemId(int position) {
        return position;
    }

    @Override // android.widget.Adapter
    public View getView(int position, View convertView, ViewGroup parent) {
        AccountViewHolder viewHolder;
        String account = (String) this.accounts.get(position);
        // A new row is inflated and its holder bound only when nothing is recycled. A recycled row
        // reuses the holder kept in its tag.
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.login_popup, null);
            viewHolder = new AccountViewHolder(this);
            viewHolder.accountText = (TextView) convertView.findViewById(R.id.usr_account);
            viewHolder.deleteButton = (ImageView) convertView.findViewById(R.id.deletebt);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (AccountViewHolder) convertView.getTag();
        }
        viewHolder.accountText.setText(account);
        // A fresh listener is set on every bind, so a recycled row deletes the account it now
        // shows, not the one it was first built for.
        viewHolder.deleteButton.setOnClickListener(new AccountDeleteClickListener(this, account));
        return convertView;
    }
}
