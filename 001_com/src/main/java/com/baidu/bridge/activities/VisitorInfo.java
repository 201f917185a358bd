/*
 * Shows the region, entry site and source word of the visitor whose id arrives as the chatUserImid
 * extra, looked up in VisitorManager. initViews binds the text views and the title, and onLoadData
 * fills them, so it relies on initViews having run first. Opening the screen records the conv_vi
 * statistics event.
 */
package com.baidu.bridge.activities;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.baidu.bridge.BaseActivity;
import com.baidu.bridge.R;
import com.baidu.bridge.entity.Visitor;
import com.baidu.bridge.logic.VisitorManager;
import com.baidu.bridge.utils.ActivityUtils;
import com.baidu.bridge.utils.Logger;
import com.baidu.bridge.utils.StatHelper2;
import com.baidu.bridge.view.component.TitleLayout;

public class VisitorInfo extends BaseActivity {

    private TextView regionText;

    private TextView siteText;

    private TextView wordText;

    private long visitorId;

    private TitleLayout titleLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatHelper2.onCustomEvent("conv_vi");
    }

    @Override
    protected void initViews(Context context) {
        regionText = (TextView) findViewById(R.id.visitor_region);
        siteText = (TextView) findViewById(R.id.visitor_site);
        wordText = (TextView) findViewById(R.id.visitor_word);
        titleLayout = (TitleLayout) findViewById(R.id.msg_detail_title);
    }

    @Override
    protected void onLoadData(Context context) {
        // The id read here also keys the attribute lookup below, once turned into a string.
        visitorId = ActivityUtils.getLong(VisitorInfo.this, "chatUserImid");
        Logger.log("VisitorInfo", "bid:" + visitorId);
        Visitor visitor = VisitorManager.getInstance().getVisitor(visitorId);
        // An unknown id leaves every view showing its layout text.
        if (visitor != null) {
            regionText.setText(visitor.region);
            titleLayout.setMiddleText(visitor.region);
            // A non-empty stored attribute replaces the region in the title, while regionText
            // keeps the region.
            String bidStr = VisitorManager.getInstance().getAttribute(visitorId + "");
            if (!TextUtils.isEmpty(bidStr)) {
                titleLayout.setMiddleText(bidStr);
            }
            siteText.setText(visitor.insite);
            wordText.setText(visitor.srcWord);
        }
    }

    @Override
    protected void onBindListeners(Context context) {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.visitor_info;
    }

    @Override
    protected Handler getMsgHandler() {
        return null;
    }

    /**
     * Takes a View so it can be wired as a click handler, and closes with the slide-right
     * animation.
     */
    public void buttonBack(View v) {
        finish();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Finishes here and still returns super's result, so the base back handling also sees
            // the key.
            case KeyEvent.KEYCODE_BACK:
                finish();
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

}
