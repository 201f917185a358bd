package com.baidu.bridge.view.component;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.bridge.R;
import com.baidu.bridge.client.message.FlagItem;

/**
 * 铃声列表的一项：名称 + 选中标记
 */
public class FlagItemView extends LinearLayout {
	private final TextView textView;
	private final ImageView flagView;

	public FlagItemView(Context context) {
		super(context);
		View.inflate(context, R.layout.select_iamgebutton_adapter, this);
		textView = (TextView) findViewById(R.id.select_imagebtn_ring_tv);
		flagView = (ImageView) findViewById(R.id.select_imagebtn_btn);
	}

	public void setItem(FlagItem item) {
		textView.setText(item.getText());
		flagView.setBackgroundResource(item.isEnabled() ? R.drawable.checked : R.drawable.pressed);
	}
}
