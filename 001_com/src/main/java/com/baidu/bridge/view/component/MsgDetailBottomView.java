/*
 * A bottom bar with a left icon and text, a centre text and a right tag image, inflated from
 * getLayoutId in the constructor. applyStatus hides parts of the bar depending on the status.
 * bindClickListener attaches a DetailBottomClickListener to the whole view. The
 * VisitorDetailHolder stored through setOnItemClick is kept apart from the one passed to
 * bindClickListener.
 */
package com.baidu.bridge.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.bridge.R;
import com.baidu.bridge.view.baseview.Screen;

public class MsgDetailBottomView extends LinearLayout implements Screen {
    View uiScreen;
    private VisitorDetailHolder onItemClickListener;
    private ImageView leftIcon;
    private TextView leftText;
    private ImageView rightTag;
    private TextView centerText;

    public MsgDetailBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(getLayoutId(), this);
        leftIcon = (ImageView) findViewById(R.id.imageView1);
        leftText = (TextView) findViewById(R.id.textView1);
        rightTag = (ImageView) findViewById(R.id.imageView2);
        centerText = (TextView) findViewById(R.id.textView2);
    }

    private void hideLeft() {
        leftIcon.setVisibility(View.GONE);
        leftText.setVisibility(View.GONE);
    }

    private void hideCenterText() {
        centerText.setVisibility(View.GONE);
    }

    /**
     * CENTER hides the left icon and text, DOING hides the centre text, and any other status
     * changes nothing. No path here makes a hidden view visible again.
     */
    public void applyStatus(BottomViewStatus status) {
        switch (status) {
            case CENTER:
                hideLeft();
                break;
            case DOING:
                hideCenterText();
                break;
            default:
                break;
        }
    }

    /**
     * getUiScreen returns this view, so the listener covers the whole bar. The holder passed in
     * goes only to the listener and is not saved in onItemClickListener.
     */
    public void bindClickListener(VisitorDetailHolder onItemClick) {
        uiScreen = (View) getUiScreen();
        uiScreen.setOnClickListener(new DetailBottomClickListener(this, onItemClick));
    }

    @Override
    public int getLayoutId() {
        return R.layout.msg_detail_bottom;
    }

    public TextView getMsgDetailBottomCenterText() {
        return centerText;
    }

    public ImageView getMsgDetailBottomRightTag() {
        return rightTag;
    }

    public VisitorDetailHolder getOnItemClick() {
        return onItemClickListener;
    }

    @Override
    public Object getUiScreen() {
        return this;
    }

    /**
     * Replacing the reference does not change the layout; hideCenterText and the getter then act
     * on the new view.
     */
    public void setMsgDetailBottomCenterText(TextView textView) {
        centerText = textView;
    }

    public void setMsgDetailBottomRightTag(ImageView imageView) {
        rightTag = imageView;
    }

    public void setOnItemClick(VisitorDetailHolder onItemClick) {
        this.onItemClickListener = onItemClick;
    }
}
