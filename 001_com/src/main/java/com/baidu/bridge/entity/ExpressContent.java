package com.baidu.bridge.entity;

import android.graphics.drawable.Drawable;

/** One face of the emoji grid: the text put into the message and its picture. */
public class ExpressContent {
    /**
     * Drawable resource id of the face; drawable holds the loaded picture.
     */
    public int resId;
    public String expressTranslation;
    public Drawable drawable;
}
