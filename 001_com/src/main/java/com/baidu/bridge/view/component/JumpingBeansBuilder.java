package com.baidu.bridge.view.component;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.widget.TextView;

/**
 * 让 TextView 末尾的 "..." 逐个跳动（加载中动画），返回的 {@link JumpingBeansController} 用于停止
 */
public final class JumpingBeansBuilder {

    private static final String DOTS = "...";

    private TextView textView;

    public JumpingBeansBuilder with(TextView textView) {
        this.textView = textView;
        return this;
    }

    public JumpingBeansBuilder setTextView(TextView textView) {
        return with(textView);
    }

    public JumpingBeansController build() {
        // with() must be called first.
        CharSequence text = textView.getText();
        SpannableStringBuilder sbb = new SpannableStringBuilder(text);
        // Dots are appended only when missing, so the last three characters are always the ones
        // that jump.
        if (!text.toString().endsWith(DOTS)) {
            sbb.append(DOTS);
        }
        int start = sbb.length() - DOTS.length();
        JumpingBeansSpan[] spans = new JumpingBeansSpan[DOTS.length()];
        for (int i = 0; i < spans.length; i++) {
            // All dots share a 1300 ms cycle, starting 0, 216 and 433 ms apart (i×1300/6 in int),
            // so the wave runs left to right.
            spans[i] = new JumpingBeansSpan(textView, 1300, i * 1300 / 6);
            sbb.setSpan(spans[i], start + i, start + i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Each animator repeats forever until stopped through the returned controller.
        textView.setText(sbb);
        return new JumpingBeansController(spans, textView);
    }
}
