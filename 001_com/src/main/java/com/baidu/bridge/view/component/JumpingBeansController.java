/*
 * Stops a TextView's jumping-bean spans and strips them from its text. The view is held weakly, so
 * the controller does not keep it alive. If the view has already been collected, reset still stops
 * the spans and skips the text rewrite.
 */
package com.baidu.bridge.view.component;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.widget.TextView;

import java.lang.ref.WeakReference;

/**
 * Controls the {@link JumpingBeansSpan} instances of a {@link TextView}.
 * Calling {@link #reset()} stops the spans and removes them from the
 * {@link TextView}'s text.
 */
public final class JumpingBeansController {

    private JumpingBeansSpan[] spans;

    /**
     * A weak reference, so a view that has been discarded can be garbage-collected while the
     * controller still exists.
     */
    private WeakReference viewRef;

    JumpingBeansController(JumpingBeansSpan[] spans, TextView view) {
        this.spans = spans;
        this.viewRef = new WeakReference(view);
    }

    private static CharSequence removeJumpingSpans(Spanned text) {
        // The builder starts from the plain characters, and the loop copies back every span except
        // jumping ones. Positions and flags are kept exactly as they were.
        SpannableStringBuilder ssb = new SpannableStringBuilder(text.toString());
        Object[] textSpans = text.getSpans(0, text.length(), Object.class);

        for (Object span : textSpans) {
            if (!(span instanceof JumpingBeansSpan)) {
                ssb.setSpan(span, text.getSpanStart(span), text.getSpanEnd(span), text.getSpanFlags(span));
            }
        }

        return ssb;
    }

    public void reset() {
        for (JumpingBeansSpan span : this.spans) { /* Tolerate nulls */
            if (span != null) {
                span.stop();
            }
        }

        // The view may already be gone; in that case only the animations are stopped.
        TextView view = (TextView) this.viewRef.get();

        if (view != null) {
            CharSequence text = view.getText();

            // Plain, unspanned text cannot carry jumping spans, so it is left untouched.
            if (text instanceof Spanned) {
                view.setText(removeJumpingSpans((Spanned) text));
            }
        }
    }
}
