package com.baidu.rigel.widget;

import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.widget.TextView;

import com.baidu.rigel.util.OfflineSmileyParser;

/** A TextView showing an HTML message with emoji and clickable links. */
public class RichTextView extends TextView {

    public RichTextView(Context context) {
        super(context);
    }

    public RichTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCharSequence(CharSequence text) {
        // Null text shows as empty.
        CharSequence html = Html.fromHtml(text == null ? "" : text.toString());
        // Emoji spans are added to the already parsed HTML, so they sit on the displayed text
        // rather than on the markup.
        setText(OfflineSmileyParser.getInstance().addSmileySpans(html));
        // Without LinkMovementMethod the links would display but not respond to taps.
        setMovementMethod(LinkMovementMethod.getInstance());
    }
}
