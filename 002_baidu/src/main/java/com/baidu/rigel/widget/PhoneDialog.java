/*
 * A dialog that shows a phone number as its title and offers three actions: dial it, add it to a
 * contact, or copy it. onClick works out which action to take by comparing the clicked view with
 * the three stored views, then dismisses the dialog. The constructors must set the content view,
 * then look up the views, then attach listeners, in that order.
 */
package com.baidu.rigel.widget;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import com.baidu.rigel.bridgeclient.R;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class PhoneDialog extends Dialog implements View.OnClickListener {
	
	private TextView mTitleTV;
	
	private TextView mCallTV;
	
	private TextView mAdd2ContactTV;
	
	private TextView mCopyTV;
	
	private String mPhone = "";
	
	private Context mContext;
	
	public PhoneDialog(Context context){
		super(context, R.style.NO_TITLE_DIALOG);
		// findView only finds its children once the layout has been set here.
		setContentView(R.layout.chat_phone_dialog_layout);
		findView();
		addListener();
	}
	
	public PhoneDialog(Context context, String phone){
		this(context);
		mPhone = phone;
		// Activities in onClick are started through mContext, which only this constructor sets.
		mContext = context;
		mTitleTV.setText(phone);
	}
	
	private void findView(){
		mTitleTV = (TextView) findViewById(R.id.title_tv);
		mCallTV = (TextView) findViewById(R.id.call_tv);
		mAdd2ContactTV = (TextView) findViewById(R.id.add_to_contact_tv);
		mCopyTV = (TextView) findViewById(R.id.copy_tv);
	}
	
	private void addListener(){
		mCallTV.setOnClickListener(this);
		mAdd2ContactTV.setOnClickListener(this);
		mCopyTV.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if(v == mCallTV){
			// ACTION_DIAL with a tel: URI opens the dialer with the number filled in; it does not
			// place the call.
			Uri uri = Uri.parse("tel:" + mPhone);
			Intent intent = new Intent(Intent.ACTION_DIAL, uri);
			mContext.startActivity(intent);
			dismiss();
		}else if(v == mAdd2ContactTV){
			Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);  
			// The contact item type plus a "phone" extra lets the contacts app pick an existing or
			// new contact with the number filled in.
			intent.setType("vnd.android.cursor.item/contact");  
			intent.putExtra("phone", mPhone);
			mContext.startActivity(intent);
			dismiss();
		}else if(v == mCopyTV){
			Object service = getContext().getSystemService(Context.CLIPBOARD_SERVICE);
			// Above SDK 11 the content ClipboardManager is used, otherwise the older text one;
			// both store the raw number.
			if (Build.VERSION.SDK_INT > 11) {
				ClipboardManager cmb = (ClipboardManager) service;
				cmb.setText(mPhone);
           } else {
        	    android.text.ClipboardManager cmb = (android.text.ClipboardManager) service;
                cmb.setText(mPhone);
           }
			dismiss();
		}
	}

}
