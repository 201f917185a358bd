/*
 * Detail-row view that shows an icon and a text value from a MsgDetailListItemBean, colouring the
 * text and hiding a second label according to the bean's index. After the text is set, changeSpan
 * swaps any URLSpan in it for a ClickableSpan that opens the link with an ACTION_VIEW intent.
 * Failures during that swap are logged, not thrown, so the row still shows its text.
 */
package com.baidu.bridge.view.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.bridge.R;
import com.baidu.bridge.client.bean.BaseMsgDetailListItemBean;
import com.baidu.bridge.client.bean.MsgDetailListItemBean;
import com.baidu.bridge.utils.LogUtil;
import com.baidu.bridge.utils.ResourceUtil;

/**
 * 详情的每一个Item的组件
 * */
@SuppressLint("ResourceAsColor")
public class MsgDetailListItemView extends BaseMsgDetailListView {

	private static final String TAG = "MsgDetailListItemView";

	/**
	 * Kept so MyURLSpan has a Context to start the viewing activity from.
	 */
	private Context mContext;
	private ImageView img;

	public MsgDetailListItemView(Context context) {
		super(context);
		img = (ImageView) findViewById(R.id.imageView1);
		baseView = (TextView) findViewById(R.id.textView1);
		mContext = context;
	}

	@Override
	public Object getUiScreen() {
		return this;
	}

	@Override
	public int getLayoutId() {
		return R.layout.msg_details_item;
	}

	@SuppressLint("ResourceAsColor")
	public void updateUI(BaseMsgDetailListItemBean baseMsgDetailListItemBean) {
		MsgDetailListItemBean msgDetailListItemBean = (MsgDetailListItemBean) baseMsgDetailListItemBean;
		img.setImageResource(msgDetailListItemBean.getResId());
		if (msgDetailListItemBean.getText() == null
				|| "".equals(msgDetailListItemBean.getText())) {
			baseView.setText("无");
		} else {
			baseView.setText(msgDetailListItemBean.getText());
		}

		// Index 1 gets the msg_detail_phonenumber colour; every other index resets to black, which
		// a reused row needs.
		if (msgDetailListItemBean.getIndex() == 1) {
			baseView.setTextColor(ResourceUtil.getColor(R.color.msg_detail_phonenumber));
		} else {
			baseView.setTextColor(ResourceUtil.getColor(R.color.black));
		}

		// Index 4 hides textView2; every other index shows it again, because the view may be
		// reused.
		if (msgDetailListItemBean.getIndex() == 4) {
			findViewById(R.id.textView2).setVisibility(View.GONE);
		} else {
			findViewById(R.id.textView2).setVisibility(View.VISIBLE);
		}

		try {
			changeSpan(baseView);
		} catch (Exception e) {
			LogUtil.e(TAG, "", e);
		}
	}

	private void changeSpan(TextView baseView) {
		CharSequence text = baseView.getText();
		if (text != null) {
			// Text that is not Spannable carries no spans to rewrite and is left as it is.
			if (text instanceof Spannable) {
				int end = text.length();
				Spannable sp = (Spannable) baseView.getText();
				URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
				// The copy keeps the characters; its spans are cleared next so the old URLSpans do
				// not sit alongside the new clickable ones.
				SpannableStringBuilder style = new SpannableStringBuilder(text);
				style.clearSpans();// 这一步很重要，需要先清除
				if (urls != null && urls.length != 0) {
					for (URLSpan url : urls) {
						MyURLSpan myURLSpan = new MyURLSpan(mContext,
								url.getURL());
						// Each new span covers the same range as the URLSpan it replaces, so a
						// link spanning 4 to 20 still spans 4 to 20.
						style.setSpan(myURLSpan, sp.getSpanStart(url),
								sp.getSpanEnd(url),
								Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
					}
					// The text is only replaced when at least one URLSpan was found.
					baseView.setText(style);
				}
			}
		}
	}

	/**
	 * Static, so it holds a reference to the given Context but not to the row view.
	 */
	private static class MyURLSpan extends ClickableSpan {
		private String mUrl;
		private Context context;

		MyURLSpan(Context context, String string) {
			mUrl = string;
			this.context = context;
		}

		@Override
		public void onClick(View widget) {
			try {
				Uri uri = Uri.parse(mUrl);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				context.startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			} catch (Error e) {
				e.printStackTrace();
			}
		}

	}

}
