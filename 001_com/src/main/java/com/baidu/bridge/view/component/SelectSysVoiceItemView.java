/*
 * Row view for choosing a system sound: it shows the bean's text and switches the selector image
 * background between the checked and pressed drawables according to isCheck().
 */
package com.baidu.bridge.view.component;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.bridge.R;
import com.baidu.bridge.client.bean.BaseMsgDetailListItemBean;
import com.baidu.bridge.client.bean.SelectVoiceItemBean;

/**
 * 选择系统声音选项
 * 
 */
public class SelectSysVoiceItemView extends BaseMsgDetailListView {

	/**
	 * The selection is shown through this view's background, not its image source.
	 */
	ImageView ivSelect;

	public SelectSysVoiceItemView(Context context) {
		super(context);
		baseView = (TextView) findViewById(R.id.select_imagebtn_ring_tv);
		ivSelect = (ImageView) findViewById(R.id.select_imagebtn_btn);
	}

	public void updateUI(BaseMsgDetailListItemBean baseMsgDetailListItemBean) {
		SelectVoiceItemBean voiceBean = (SelectVoiceItemBean) baseMsgDetailListItemBean;
		baseView.setText(voiceBean.getText());
		// Both branches set a background, so a reused row never keeps its previous state.
		if (voiceBean.isCheck()) {
			ivSelect.setBackgroundResource(R.drawable.checked);
		} else {
			ivSelect.setBackgroundResource(R.drawable.pressed);
		}
	}

	@Override
	public Object getUiScreen() {
		return this;
	}

	@Override
	public int getLayoutId() {
		return R.layout.select_iamgebutton_adapter;
	}
}
