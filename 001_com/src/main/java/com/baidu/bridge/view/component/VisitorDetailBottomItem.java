/*
 * Visitor detail row showing a label and a value taken from a CountedItem. The value's format
 * depends on the label: page and contact counts get a unit suffix, the visit-time label turns
 * epoch seconds into a morning or afternoon prefix plus HH:mm, and any other label shows the raw
 * text. A null or empty value is shown as a fixed placeholder word.
 */
package com.baidu.bridge.view.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.TextView;

import com.baidu.bridge.R;
import com.baidu.bridge.client.message.CountedItem;
import com.baidu.bridge.client.message.Item;

import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class VisitorDetailBottomItem extends SingleTextItem {
	private TextView labelView;

	public VisitorDetailBottomItem(Context context) {
		super(context);
		labelView = (TextView) findViewById(R.id.textView1);
		// Both lookups rely on SingleTextItem having already inflated the row layout.
		textView = (TextView) findViewById(R.id.textView2);
	}

	public void bind(Item item) {
		// Passing anything other than a CountedItem throws ClassCastException.
		CountedItem ci = (CountedItem) item;
		// A full-width colon is appended to every label.
		labelView.setText(ci.getLabel() + "：");
		if(ci.getText() != null && !"".equals(ci.getText())){
			if("访问页数".equals(ci.getLabel())){
				textView.setText(ci.getText() +" 页");
			}else if("沟通次数".equals(ci.getLabel())){
				textView.setText(ci.getText() +" 次");
			}else if("访问时间".equals(ci.getLabel())){
				SimpleDateFormat format = new SimpleDateFormat("HH:mm");
				// The text is read as epoch seconds and multiplied into milliseconds; "3600"
				// becomes 3,600,000 ms. Non-numeric text throws NumberFormatException.
				Date date = new Date(Long.parseLong(ci.getText())*1000);
				// The hour comes from the device's default time zone. Hours 12 to 23 get the
				// afternoon prefix, and the clock part stays in 24-hour HH:mm form.
				String time = (date.getHours()>=12?"下午":"上午") + format.format(date);
				textView.setText(time);
			}else{
				textView.setText(ci.getText());
			}
		}else{
			textView.setText("无");
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.visitor_detai_lbottom_item;
	}

	@Override
	public Object getUiScreen() {
		return this;
	}

}
