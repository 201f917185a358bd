package com.baidu.bridge.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * DialogFactory 用来配置弹出框的链式构造器
 */
public class DialogBuilder extends ActionDialog {
    /**
     * Instances come only from create(Activity).
     */
    private DialogBuilder(Context context) {
        super(context);
    }

    /**
     * The activity is the dialog's context and is held by the builder for as long as this object
     * lives.
     */
    public static DialogBuilder create(Activity activity) {
        return new DialogBuilder(activity);
    }

    public DialogBuilder setTitle(String title) {
        builder.setTitle(title);
        return this;
    }

    public DialogBuilder setTitleColor(String color) {
        return this;
    }

    public DialogBuilder setDividerColor(String color) {
        return this;
    }

    public DialogBuilder setMessage(String message) {
        builder.setMessage(message);
        return this;
    }

    public DialogBuilder setMessageColor(String color) {
        return this;
    }

    public DialogBuilder setIcon(Drawable icon) {
        builder.setIcon(icon);
        return this;
    }

    public DialogBuilder setCancelable(boolean cancelable) {
        builder.setCancelable(cancelable);
        return this;
    }

    public DialogBuilder setDuration(int duration) {
        return this;
    }

    public DialogBuilder setAnimation(DialogAnimation animation) {
        return this;
    }

    /**
     * Button texts are applied only when show() runs, together with the listeners set on
     * ActionDialog.
     */
    public DialogBuilder setPositiveButton(String text) {
        positiveText = text;
        return this;
    }

    public DialogBuilder setNegativeButton(String text) {
        negativeText = text;
        return this;
    }

    /**
     * AlertDialog.Builder.setView(int) needs API 21 or later; the dialog inflates the layout
     * itself.
     */
    public DialogBuilder setCustomView(int layoutId, Context context) {
        builder.setView(layoutId);
        return this;
    }
}
