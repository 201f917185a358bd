/*
 * Plain holder for one system-message row's child views, filled by SystemMessageAdapter.newView
 * and stored as the row's tag for bindView.
 */
package com.baidu.bridge.activities;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

class ViewHolder {
    RelativeLayout bgLayout;
    TextView contentView;
    TextView timeView;
    TextView validateMsgView;
    TextView bodyView;
    TextView postscriptView;
    TextView infoView;
    Button sendButton;
    ImageView arrowView;
    ImageView promptView;
    TextView groupContentView;
    TextView groupContentView1;
}
