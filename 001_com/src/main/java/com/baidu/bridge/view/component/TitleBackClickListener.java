/*
 * Back button handler for a title bar. It finishes the hosting activity; if the context is not an
 * Activity, it does nothing.
 */
package com.baidu.bridge.view.component;

import android.app.Activity;
import android.content.Context;
import android.view.View;

class TitleBackClickListener implements View.OnClickListener {
	final TitleLayout layout;
	final Context context;

	TitleBackClickListener(TitleLayout layout, Context context) {
		this.layout = layout;
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		// Views may hold non-Activity contexts, such as a wrapper, and those are skipped.
		if (context instanceof Activity){
            ((Activity) context).finish();
        }
	}
}
