/*
 * Caches one drop-down row's account text and delete button, so recycled rows skip repeated view
 * lookups.
 */
package com.baidu.bridge.activities;

import android.widget.ImageView;
import android.widget.TextView;

final class AccountViewHolder {
    final AccountAdapter adapter;
    TextView accountText;
    ImageView deleteButton;

    AccountViewHolder(AccountAdapter adapter) {
        this.adapter = adapter;
    }
}
