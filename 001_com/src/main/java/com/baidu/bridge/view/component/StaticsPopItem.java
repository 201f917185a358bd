/*
 * Popup list row that shows a site's URL in a single text view.
 */
package com.baidu.bridge.view.component;

import android.content.Context;
import android.widget.TextView;

import com.baidu.bridge.R;
import com.baidu.bridge.entity.SiteEntity;

public class StaticsPopItem extends SingleTextItem {
	public StaticsPopItem(Context context) {
		super(context);
		// The lookup happens after SingleTextItem has inflated the staticspopitem layout.
		textView = (TextView) findViewById(R.id.textView1);
	}

	public void bind(SiteEntity item) {
		SiteEntity site = (SiteEntity) item;
		textView.setText(site.url);
	}

	@Override
	public int getLayoutId() {
		return R.layout.staticspopitem;
	}

	@Override
	public Object getUiScreen() {
		return StaticsPopItem.this;
	}
}
