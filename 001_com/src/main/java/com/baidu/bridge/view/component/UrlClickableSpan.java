/*
 * A clickable span that opens its stored URL with an ACTION_VIEW intent, started from the context
 * it was given.
 */
package com.baidu.bridge.view.component;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.style.ClickableSpan;
import android.view.View;

class UrlClickableSpan extends ClickableSpan {
    private String url;
    private Context context;

    UrlClickableSpan(Context ctx, String url) {
        this.url = url;
        this.context = ctx;
    }

    @Override
    public void onClick(View widget) {
        // Any Exception or Error from parsing the URL or starting the activity, such as no app for
        // the URI, is printed and swallowed inside the click.
        try {
            Uri uri = Uri.parse(this.url);
            Intent intent = new Intent("android.intent.action.VIEW", uri);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error error) {
            error.printStackTrace();
        }
    }
}
