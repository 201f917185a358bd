/*
 * Drop-down row view that shows a SiteEntity's url in a single text view.
 */
package com.baidu.bridge.view.component;

import android.content.Context;
import android.widget.TextView;

import com.baidu.bridge.R;
import com.baidu.bridge.client.bean.BaseMsgDetailListItemBean;
import com.baidu.bridge.entity.SiteEntity;

/**
 * 统计 访问数据展示 下啦选择的布局
 * */
public class StaticsPopPullDownItemView extends BaseMsgDetailListView {
	public StaticsPopPullDownItemView(Context context) {
		super(context);
		baseView = (TextView) findViewById(R.id.textView1);
	}

	/**
	 * Does nothing; the text is only set through updateUISiteEntity.
	 */
	@Override
	public void updateUI(BaseMsgDetailListItemBean baseMsgDetailListItemBean) {
	}

	/**
	 * Reads the url field directly, so a null entity throws NullPointerException.
	 */
	public void updateUISiteEntity(SiteEntity baseMsgDetailListItemBean) {
		baseView.setText(baseMsgDetailListItemBean.url);
	}

	@Override
	public Object getUiScreen() {
		return this;
	}

	@Override
	public int getLayoutId() {
		return R.layout.staticspopitem;
	}
}
