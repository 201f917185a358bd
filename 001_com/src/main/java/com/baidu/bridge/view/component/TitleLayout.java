/*
 * Title bar with left, middle and right areas, inflated from getLayoutId in the constructor and
 * then configured from XML attributes. showBack puts a back image and a TitleBackClickListener on
 * the left layout, and optional text and image attributes fill the matching views. applyStyle
 * adjusts the bar for a ViewMode. Getters and setters expose the child views so callers can change
 * text, images and click listeners. The setMsgTitle and setLinearRight methods only swap the
 * stored references; the inflated children stay in the layout.
 */
package com.baidu.bridge.view.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.bridge.R;
import com.baidu.bridge.view.baseview.TitleScreen;

public class TitleLayout extends RelativeLayout implements TitleScreen {
    private LinearLayout leftLayout;
    private ImageView leftImg;
    private TextView leftText;
    private TextView rightText;
    private ImageView rightImg;
    private TextView middleText;
    private LinearLayout rightLayout;
    private ImageView rightIcon;

    public TitleLayout(Context context, AttributeSet attrs) {
        // Passes defStyle 0, so both constructors share one setup path.
        this(context, attrs, 0);
    }

    public TitleLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(getLayoutId(), this);
        leftText = (TextView) findViewById(R.id.msgtitleleftstr);
        leftImg = (ImageView) findViewById(R.id.msgtitleleftimg);
        rightText = (TextView) findViewById(R.id.msgtitlerightstr);
        rightImg = (ImageView) findViewById(R.id.msgtitlerightimg);
        rightLayout = (LinearLayout) findViewById(R.id.msgtitrightlayout);
        leftLayout = (LinearLayout) findViewById(R.id.msgtitleleftlayout);
        middleText = (TextView) findViewById(R.id.middletitle);
        rightIcon = (ImageView) findViewById(R.id.righticon);

        // Attributes are read only after the child views are found, because every setter below
        // writes through those fields.
        TypedArray attrsArray = context.obtainStyledAttributes(attrs, R.styleable.TitleLayout, defStyle, 0);
        // attribute indexes: 0 left text, 1 right text, 2 middle text, 3 left image, 4 right image, 5 show back
        if (attrsArray.getBoolean(R.styleable.TitleLayout_showBack, false)) {
            // showBack is handled before leftImage, so a leftImage attribute replaces the back
            // image while the back click listener stays on the left layout.
            this.setLeftImg(R.drawable.btn_title_back);
            this.setLeftLayoutListener(new TitleBackClickListener(this, context));
        }
        String str = attrsArray.getString(R.styleable.TitleLayout_leftText);
        // A missing string attribute returns null and leaves the layout's own text in place.
        if (str != null) {
            setLeftText(str);
        }
        str = attrsArray.getString(R.styleable.TitleLayout_rightText);
        if (str != null) {
            setRightText(str);
        }
        str = attrsArray.getString(R.styleable.TitleLayout_middleText);
        if (str != null)
            setMiddleText(str);
        // 0 means the attribute is absent, so the image from the layout is kept.
        int imgSrc = attrsArray.getResourceId(R.styleable.TitleLayout_leftImage, 0);
        if (imgSrc != 0)
            setLeftImg(imgSrc);
        imgSrc = attrsArray.getResourceId(R.styleable.TitleLayout_rightImage, 0);
        if (imgSrc != 0)
            setRightImg(imgSrc);
        // The TypedArray is recycled once every value has been read, and it must not be touched
        // after this.
        attrsArray.recycle();
    }

    private void applyDetailsStyle() {
        leftImg.setVisibility(View.GONE);
        this.setBackgroundColor(Color.CYAN);
    }

    private void hideLeftImg() {
        leftImg.setVisibility(View.GONE);
    }

    public void setLeftImg(int id) {
        leftImg.setImageResource(id);
    }

    /**
     * MESSAGE_DETAILS hides the left image and paints the background cyan, while MESSAGE_LIST only
     * hides the left image. No mode here shows a hidden left image again, so switching modes on
     * the same bar does not undo an earlier hide.
     */
    public void applyStyle(ViewMode mode) {

        switch (mode) {
            case CHAT:
                applyChatStyle();
                break;
            case MESSAGE_DETAILS:
                applyDetailsStyle();
                break;
            case MESSAGE_LIST:
                hideLeftImg();
                break;
            default:
                break;
        }
    }

    private void applyChatStyle() {

    }

    public void setMiddleText(String middleStr) {
        middleText.setText(middleStr);
    }

    public void setRightImg(int id) {
        rightImg.setImageResource(id);
    }

    public void setLeftText(String leftStr) {
        leftText.setText(leftStr);
    }

    /**
     * rightIcon is never set from an attribute, so this setter is the only way to give it an
     * image.
     */
    public void setRightIcon(int id) {
        rightIcon.setImageResource(id);
    }

    public void setRightText(String rightStr) {
        rightText.setText(rightStr);
    }

    @Override
    public int getLayoutId() {
        return R.layout.titlelayout;
    }

    public LinearLayout getLinearRight() {
        return rightLayout;
    }

    public ImageView getMsgTitleLeftImg() {
        return leftImg;
    }

    public TextView getMsgTitleLeftStr() {
        return leftText;
    }

    public TextView getMsgTitleMiddleStr() {
        return middleText;
    }

    public ImageView getMsgTitleRightIcon() {
        return rightIcon;
    }

    public ImageView getMsgTitleRightImg() {
        return rightImg;
    }

    public TextView getMsgTitleRightStr() {
        return rightText;
    }

    @Override
    public Object getUiScreen() {
        return this;
    }

    /**
     * Only the image itself gets this listener. setLeftLayoutListener, which showBack uses, covers
     * the whole left layout.
     */
    public void setLeftImgListener(OnClickListener listener) {
        leftImg.setOnClickListener(listener);
    }

    public void setLeftLayoutListener(OnClickListener listener) {
        leftLayout.setOnClickListener(listener);
    }

    /**
     * A swapped reference changes which view setRightLayoutListener and getLinearRight act on, not
     * what the bar displays.
     */
    public void setLinearRight(LinearLayout linearLayout) {
        rightLayout = linearLayout;
    }

    public void setMsgTitleLeftImg(ImageView imageView) {
        leftImg = imageView;
    }

    public void setMsgTitleLeftStr(TextView textView) {
        leftText = textView;
    }

    public void setMsgTitleMiddleStr(TextView textView) {
        middleText = textView;
    }

    public void setMsgTitleRightIcon(ImageView imageView) {
        rightIcon = imageView;
    }

    public void setMsgTitleRightImg(ImageView imageView) {
        rightImg = imageView;
    }

    public void setMsgTitleRightStr(TextView textView) {
        rightText = textView;
    }
    public void setRightImgListener(OnClickListener listener) {
        rightImg.setOnClickListener(listener);
    }

    public void setRightLayoutListener(OnClickListener listener) {
        rightLayout.setOnClickListener(listener);
    }

}
