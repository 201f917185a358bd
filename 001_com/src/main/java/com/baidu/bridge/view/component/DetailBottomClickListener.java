package com.baidu.bridge.view.component;

import android.view.View;

class DetailBottomClickListener implements View.OnClickListener {
	final MsgDetailBottomView bottomView;
	final VisitorDetailHolder holder;

	DetailBottomClickListener(MsgDetailBottomView bottomView, VisitorDetailHolder holder) {
		this.bottomView = bottomView;
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		// With a null holder, clicks do nothing. Otherwise the holder handles every view.
		if (holder != null) {
			holder.onClick(v);
		}
	}
}
