/*
 * Detail-row view that shows a label and a value taken from a MsgDetailListBottomBean.
 */
package com.baidu.bridge.view.component;

import android.content.Context;
import android.widget.TextView;

import com.baidu.bridge.R;
import com.baidu.bridge.client.bean.BaseMsgDetailListItemBean;
import com.baidu.bridge.client.bean.MsgDetailListBottomBean;

/**
 * 详细底部的统计信息
 * */
public class MsgDetailListBottomView extends BaseMsgDetailListView {

	private TextView leftView;

	public MsgDetailListBottomView(Context context) {
		super(context);
		// Both ids resolve inside msg_detai_lbottom_item, which the base constructor has already
		// inflated.
		leftView = (TextView) findViewById(R.id.textView1);
		baseView = (TextView) findViewById(R.id.textView2);
	}

	@Override
	public Object getUiScreen() {
		return this;
	}

	@Override
	public int getLayoutId() {
		return R.layout.msg_detai_lbottom_item;
	}

	@Override
	public void updateUI(BaseMsgDetailListItemBean baseMsgDetailListItemBean) {
		// The cast fails with ClassCastException if any other bean subtype is passed.
		MsgDetailListBottomBean msgDetailListBottomBean = (MsgDetailListBottomBean) baseMsgDetailListItemBean;
		// A full-width colon is appended, so a label "Phone" shows as "Phone：".
		leftView.setText(msgDetailListBottomBean.getTextLeft() + "：");
		// Null and empty values both clear the text, so a reused row never keeps an older value.
		if (msgDetailListBottomBean.getText() == null
				|| "".equals(msgDetailListBottomBean.getText())) {
			baseView.setText("");
		} else {
			baseView.setText(msgDetailListBottomBean.getText());
		}
	}
}
