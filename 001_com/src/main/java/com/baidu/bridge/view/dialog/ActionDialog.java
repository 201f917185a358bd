package com.baidu.bridge.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

/**
 * 带确定/取消两个按钮的弹出框
 */
public class ActionDialog {
    protected final AlertDialog.Builder builder;
    protected AlertDialog dialog;
    protected String positiveText;
    protected String negativeText;
    protected View.OnClickListener confirmListener;
    protected View.OnClickListener cancelListener;

    protected ActionDialog(Context context) {
        builder = new AlertDialog.Builder(context);
    }

    public ActionDialog setConfirmListener(View.OnClickListener listener) {
        confirmListener = listener;
        return this;
    }

    public ActionDialog setCancelListener(View.OnClickListener listener) {
        cancelListener = listener;
        return this;
    }

    public void show() {
        // Buttons are attached only here, so texts and listeners set before show() are used.
        // Listeners receive null instead of a view.
        builder.setPositiveButton(positiveText, (d, which) -> { if (confirmListener != null) confirmListener.onClick(null); });
        builder.setNegativeButton(negativeText, (d, which) -> { if (cancelListener != null) cancelListener.onClick(null); });
        // Each show() builds a new dialog; dismiss() closes only the latest one.
        dialog = builder.create();
        dialog.show();
    }

    public void dismiss() {
        // Does nothing before the first show().
        if (dialog != null) dialog.dismiss();
    }
}
