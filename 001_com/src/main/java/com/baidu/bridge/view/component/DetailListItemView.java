/*
 * Renders one detail row with an icon and a text. bind casts the item to SizedItem and uses its
 * size as the icon's drawable resource. Its count picks the text colour and whether the second
 * text view shows. linkifyUrls then replaces each URLSpan in the displayed text with a
 * UrlClickableSpan, which opens the link through the stored context.
 */
package com.baidu.bridge.view.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.bridge.R;
import com.baidu.bridge.client.message.Item;
import com.baidu.bridge.client.message.SizedItem;
import com.baidu.bridge.utils.LogUtil;

@SuppressLint("ResourceAsColor")
public class DetailListItemView extends SingleTextItem {
    private ImageView iconView;
    private Context context;

    public DetailListItemView(Context context) {
        super(context);
        iconView = (ImageView) findViewById(R.id.imageView1);
        textView = (TextView) findViewById(R.id.textView1);
        this.context = context;
    }

    /**
     * Acts only when the current text is Spannable and already holds URLSpans; otherwise the text
     * stays as set. The copy has every span cleared, and then one UrlClickableSpan is placed over
     * each old link's range. Spans that are not links are therefore not carried over.
     */
    private void linkifyUrls(TextView tv) {
        CharSequence text = tv.getText();
        if (text != null && (text instanceof Spannable ? true : false)) {
            int end = text.length();
            Spannable sp = (Spannable) tv.getText();
            URLSpan[] old = sp.getSpans(0, end, URLSpan.class);
            SpannableStringBuilder ssb = new SpannableStringBuilder(text);
            ssb.clearSpans();
            if (old != null && old.length != 0) {
                URLSpan as[];
                int j = (as = old)
                        .length;
                for (int i = 0; i < j; i++) {
                    URLSpan us = as[i];
                    ssb.setSpan(new UrlClickableSpan(context, us.getURL()),
                            sp.getSpanStart(us), sp.getSpanEnd(us),
                            Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                }
                tv.setText(ssb);
            }
        }
    }

    @SuppressLint("ResourceAsColor")
    public void bind(Item item) {
        SizedItem sizedItem = (SizedItem) item;
        // getSize is passed straight to setImageResource, so it must hold a drawable resource id.
        iconView.setImageResource(sizedItem.getSize());

        if (sizedItem.getText() == null || "".equals(sizedItem.getText())) {
            textView.setText("无");
        } else {
            textView.setText(sizedItem.getText());
        }
        // Count 1 gets the highlight colour and any other count gets black. Count 4 is the only
        // value that hides the second text view.
        if (sizedItem.getCount() == 1) {
            textView.setTextColor(getResources().getColor(R.color.msg_detail_phonenumber));
        } else {
            textView.setTextColor(getResources().getColor(R.color.black));
        }
        if (sizedItem.getCount() == 4) {
            findViewById(R.id.textView2).setVisibility(View.GONE);
        } else {
            findViewById(R.id.textView2).setVisibility(View.VISIBLE);
        }
        // An exception from the span rewrite is logged, and the row keeps the plain text already
        // set.
        try {
            linkifyUrls(textView);
        } catch (Exception e) {
            LogUtil.e("MsgDetailListItemView", "", e);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.msg_details_item;
    }

    @Override
    public Object getUiScreen() {
        return this;
    }

}
