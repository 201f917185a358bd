/*
 * A modal loading dialog whose layout is built in code: a spinner followed by a white text line,
 * on a floating background, centred vertically. The constructor only captures the window. The
 * content is built in onCreate, which Dialog runs on the first show, so the message must be set
 * before that first show. show and dispose log any exception instead of throwing it.
 */
package com.baidu.bridge.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.bridge.R;
import com.baidu.bridge.utils.LogUtil;

public class LoadingDialog extends Dialog implements View.OnClickListener
{

    /**
     * Captured once in the constructor; both show and setupView rely on it.
     */
    private Window window = null;
    private String message;
    private Context context;

    public LoadingDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener)
    {
        // The cancelable flag and cancel listener are handled by Dialog itself.
        super(context, cancelable, cancelListener);
        this.context = context;
        init();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The layout is built here, once, rather than in the constructor.
        setupView();
    }

    private void init()
    {
        window = getWindow();
    }

    @Override
    public void show()
    {
        try
        {
            // Gravity is applied again on every show, before the dialog becomes visible.
            window.setGravity(Gravity.CENTER_VERTICAL);
            super.show();
        }
        catch (Exception e)
        {
            // A failed show is only logged, so the caller gets no error and no visible dialog.
            LogUtil.e("", e.toString());
        }
    }

    public void dispose()
    {
        try
        {
            dismiss();
        }
        catch (Exception e)
        {
            LogUtil.e("", e.toString());
        }
    }

    // 设置loading样式
    private void setupView()
    {
        // Must run before addContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        window.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_floating_dialog));
        LinearLayout layout = new LinearLayout(context);
        // Padding values are raw pixels, not density-scaled.
        layout.setPadding(15, 15, 15, 15);

        android.widget.LinearLayout.LayoutParams l1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layout.setLayoutParams(l1);

        ProgressBar progressBar = new ProgressBar(context);
        LinearLayout.LayoutParams l2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        l2.gravity = Gravity.CENTER_VERTICAL;
        // LinearLayout is horizontal by default, which puts the spinner to the left of the text.
        layout.addView(progressBar, l2);

        TextView textView = new TextView(context);
        LinearLayout.LayoutParams l3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        l3.gravity = Gravity.CENTER_VERTICAL;
        textView.setLayoutParams(l3);

        textView.setGravity(Gravity.CENTER);
        // The message is read only at build time; calling setMessage after the first show does not
        // change the text shown.
        textView.setText(message);
        textView.setTextColor(Color.WHITE);
        textView.setPadding(10, 0, 0, 0);
        layout.addView(textView);

        LinearLayout.LayoutParams l4 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        l4.gravity = Gravity.CENTER;
        // addContentView adds the layout on top of the window's content without replacing it.
        addContentView(layout, l4);
    }

    @Override
    public void onClick(View v)
    {
    }

    /**
     * Takes effect only if called before the first show.
     */
    public void setMessage(String message)
    {
        this.message = message;
    }
}
