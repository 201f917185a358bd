/*
 * List row with a text label and a check image bound from a FlagItem. The superclass inflates the
 * layout returned by getLayoutId. The constructor then finds the two child views, and bind sets
 * the text and chooses the check image from the item's enabled flag.
 */
package com.baidu.bridge.view.component;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.bridge.R;
import com.baidu.bridge.client.message.FlagItem;
import com.baidu.bridge.client.message.Item;

public class SelectImageButtonItem extends SingleTextItem {
	ImageView checkView;


	public SelectImageButtonItem(Context context) {
		super(context);
		// This lookup works only after the super constructor has inflated the layout into this
		// view.
		textView = (TextView) findViewById(R.id.select_imagebtn_ring_tv);
		checkView = (ImageView) findViewById(R.id.select_imagebtn_btn);
	}

	public void bind(Item item) {
		// Passing anything other than a FlagItem throws ClassCastException.
		FlagItem item2 = (FlagItem) item;
		textView.setText(item2.getText());
		if(item2.isEnabled()){
			// Enabled items show the checked image; disabled ones show the pressed image.
			checkView.setBackgroundResource(R.drawable.checked);
		}else{
			checkView.setBackgroundResource(R.drawable.pressed);
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.select_iamgebutton_adapter;
	}

	@Override
	public Object getUiScreen() {
		return SelectImageButtonItem.this;
	}
}
