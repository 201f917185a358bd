/*
 * Visitor-detail row view that prints a label and a value from a MsgDetailListBottomBean,
 * formatting the value according to the label text. Page and contact counts get a unit suffix, and
 * a visit time is converted from epoch seconds into a morning or afternoon clock time.
 */
package com.baidu.bridge.view.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.TextView;

import com.baidu.bridge.R;
import com.baidu.bridge.client.bean.BaseMsgDetailListItemBean;
import com.baidu.bridge.client.bean.MsgDetailListBottomBean;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 访客详情展示基础底部
 * */
@SuppressLint("SimpleDateFormat")
public class OnVisitorDetailItemView extends BaseMsgDetailListView {

	private TextView leftView;

	public OnVisitorDetailItemView(Context context) {
		super(context);
		leftView = (TextView) findViewById(R.id.textView1);
		baseView = (TextView) findViewById(R.id.textView2);
	}

	public void updateUI(BaseMsgDetailListItemBean baseMsgDetailListItemBean) {
		// The cast fails with ClassCastException if any other bean subtype is passed.
		MsgDetailListBottomBean msgDetailListBottomBean = (MsgDetailListBottomBean) baseMsgDetailListItemBean;
		leftView.setText(msgDetailListBottomBean.getTextLeft() + "：");

		if (msgDetailListBottomBean.getText() == null
				|| "".equals(msgDetailListBottomBean.getText())) {
			// Null or empty values show the "无" placeholder, and no label-specific formatting is
			// applied.
			baseView.setText("无");
		} else {
			if ("访问页数".equals(msgDetailListBottomBean.getTextLeft())) {
				baseView.setText(msgDetailListBottomBean.getText() + " 页");
			} else if ("沟通次数".equals(msgDetailListBottomBean.getTextLeft())) {
				baseView.setText(msgDetailListBottomBean.getText() + " 次");
			} else if ("访问时间".equals(msgDetailListBottomBean.getTextLeft())) {
				SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
				// The value is read as epoch seconds and multiplied by 1000 for Date; text that is
				// not a number throws NumberFormatException.
				Date date = new Date(
						Long.parseLong(msgDetailListBottomBean.getText()) * 1000);
				// getHours uses the default time zone; a time of 14:05 becomes "下午14:05", keeping
				// the 24-hour digits after the prefix.
				String dateStr = (date.getHours() >= 12 ? "下午" : "上午")
						+ sdf.format(date);
				baseView.setText(dateStr);
			} else {
				baseView.setText(msgDetailListBottomBean.getText());
			}
		}
	}

	@Override
	public Object getUiScreen() {
		return this;
	}

	@Override
	public int getLayoutId() {
		return R.layout.visitor_detai_lbottom_item;
	}
}
