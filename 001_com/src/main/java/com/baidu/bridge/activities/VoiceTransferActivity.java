/*
 * Shows the transcribed text of a voice message passed as the content extra, or an error layout
 * when there is no text. Non-empty text is animated by a ValueAnimator whose updates go to
 * TextSetCallback. The animator is kept so onDestroy can cancel it, and the close button finishes
 * the activity.
 */
package com.baidu.bridge.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.bridge.BaseActivity;
import com.baidu.bridge.R;
import com.baidu.bridge.utils.StringUtils;
import com.nineoldandroids.animation.ValueAnimator;

public class VoiceTransferActivity extends BaseActivity implements View.OnClickListener {

    TextView contentText;
    private ValueAnimator animator;
    private LinearLayout errorLayout;

    @Override
    protected void initViews(Context ctx) {
        findViewById(R.id.close).setOnClickListener(this);
        contentText = (TextView) findViewById(R.id.content_tv);
        errorLayout = (LinearLayout) findViewById(R.id.ll_error_recong);
        Intent intent = getIntent();
        // Without an intent, neither view's visibility is changed.
        if (intent != null) {
            String text = intent.getStringExtra("content");
            if (!StringUtils.isNotEmpty(text)) {
                errorLayout.setVisibility(View.VISIBLE);
                contentText.setVisibility(View.INVISIBLE);
            } else {
                errorLayout.setVisibility(View.INVISIBLE);
                contentText.setVisibility(View.VISIBLE);
                animateContentText(text);
            }
        }
    }

    @Override
    protected void onLoadData(Context ctx) {

    }

    @Override
    protected void onBindListeners(Context ctx) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.voice_transferred_layout;
    }

    @Override
    protected Handler getMsgHandler() {
        return null;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.close) {
            finish();
        }
    }

    /**
     * Duration is 100 ms per character, clamped to 1 to 5 seconds. For example, 4 characters give
     * 400 ms, raised to 1000; 30 give 3000; 80 give 8000, cut to 5000. The animator counts from 0
     * to the text length.
     */
    private void animateContentText(String text) {
        int len = text.length();
        long duration = len * 100;
        if (duration < 1000) {
            duration = 1000;
        }
        if (duration > 5000) {
            duration = 5000;
        }
        animator = ValueAnimator.ofInt(new int[] {
                0, len
        });
        animator.setDuration(duration);
        animator.addUpdateListener(new TextSetCallback(this, text));
        animator.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when no text was animated, so this check skips cancelling an animator that was
        // never created.
        if (animator != null) {
            animator.cancel();
        }
    }
}
