package com.baidu.bridge.logic;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.bridge.BaseActivity;
import com.baidu.bridge.BridgeApplication;
import com.baidu.bridge.R;
import com.baidu.bridge.view.CustomAlertDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 对话服务层
 */
public class DialogManager {

	private static volatile DialogManager instance;
	private List dialogs = new ArrayList ();
	private Dialog currentDialog = null;

	private DialogManager() {
		if (dialogs != null) {
			dialogs = new ArrayList();
		}
	}

	public static DialogManager getInstance() {
		if (instance == null) {
			synchronized (DialogManager.class) {
				if (instance == null) {
					instance = new DialogManager();
				}
			}
		}
		return instance;
	}

	public Dialog showConfirmDialog(int paramInt1, int paramInt2, int paramInt3,
			int paramInt4, DialogCallback dialogCallback) {
		String str1 = BridgeApplication.appContext.getString(paramInt1);
		String str2 = BridgeApplication.appContext.getString(paramInt2);
		String str3 = BridgeApplication.appContext.getString(paramInt3);
		String str4 = BridgeApplication.appContext.getString(paramInt4);
		return showDoubleButtonDialog(str1, str2, str3, str4, dialogCallback);
	}

	public Dialog showSingleButtonDialog(int paramInt1, int paramInt2,
			int paramInt3, DialogCallback dialogCallback) {
		String str1 = BridgeApplication.appContext.getString(paramInt1);
		String str2 = BridgeApplication.appContext.getString(paramInt2);
		String str3 = BridgeApplication.appContext.getString(paramInt3);
		return showSingleButtonTextDialog(str1, str2, str3, dialogCallback);
	}

	public Dialog showUpgradeDialog(Context context, String paramString1, String paramString2, String paramString3) {
		String buttonText = TextUtils.isEmpty(paramString1) ? 
				"\u786e\u5b9a" : paramString1;
		CustomAlertDialog customAlertDialog = 
				new CustomAlertDialog.Builder(context)
				.setTitle("\u7248\u672c\u63d0\u793a")
				.setMessage(paramString2)
				.setPositiveButton(buttonText, new OpenUrlClickListener(this,
						paramString3, context))
				.setNegativeButton("\u53d6\u6d88", 
						new NoOpDialogClickListener(this))
				.setCancelable(false).create();
		try {
			customAlertDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}

        return customAlertDialog;
	}

	public Dialog showDeleteSysMsgDialog(DialogCallback callback) {
		return showConfirmDialog(R.string.delete_sys_msg_title,
				R.string.delete_sys_msg, R.string.button_confirm,
				R.string.button_cancel, callback);
	}

	public Dialog showSingleButtonTextDialog(String paramString1, String paramString2, String paramString3, DialogCallback paramMyDialogListener) {
		Activity activity = BaseActivity.getCurrentActivity();
		if (activity == null) {
			return null;
		}
		Dialog localDialog = new Dialog(activity, R.style.bridge_dialog_style);
		localDialog.setContentView(R.layout.dialog);
		localDialog.setCancelable(false);
		localDialog.closeOptionsMenu();
		localDialog.findViewById(R.id.double_button).setVisibility(8);
		Button localButton1 = (Button)localDialog.findViewById(R.id.single_button);
		
		TextView localTextView1 = (TextView)localDialog.findViewById(R.id.dialog_title);
		TextView localTextView2 = (TextView)localDialog.findViewById(R.id.dialog_text);
		
		localButton1.setVisibility(0);
		localButton1.setText(paramString3);
		localButton1.setOnClickListener(new ConfirmClickListener(this, paramMyDialogListener));
		
		localTextView1.setText(paramString1);
		localTextView2.setText(paramString2);
		
		this.dialogs.add(localDialog);
		
		if ((activity.equals(BaseActivity.getCurrentActivity())) && (!activity.isFinishing())) {
			localDialog.show();
		}
		return localDialog;
	}

	public Dialog showDoubleButtonDialog(String paramString1,
			String paramString2, String paramString3, String paramString4,
			DialogCallback dialogCallback) {

		Activity activity = BaseActivity.getCurrentActivity();
		Dialog dialog = null;
		if (activity != null) {
			dialog = new Dialog(BaseActivity.getCurrentActivity(), R.style.bridge_dialog_style);
			dialog.setContentView(R.layout.dialog);
			dialog.setCancelable(true);
			dialog.closeOptionsMenu();
			LinearLayout localLinearLayout = (LinearLayout) dialog.findViewById(R.id.double_button);
			Button localButton1 = (Button) dialog.findViewById(R.id.dialog_left_button);
			Button localButton2 = (Button) dialog.findViewById(R.id.dialog_right_button);
			TextView localTextView1 = (TextView) dialog.findViewById(R.id.dialog_title);
			TextView localTextView2 = (TextView) dialog.findViewById(R.id.dialog_text);
			dialog.findViewById(R.id.single_button).setVisibility(8);
			localLinearLayout.setVisibility(0);
			localButton1.setText(paramString3);
			localButton1.setOnClickListener(new ConfirmDismissClickListener(
					this, dialogCallback, dialog));
			localButton2.setText(paramString4);
			localButton2.setOnClickListener(new CancelDismissClickListener(this,
					dialogCallback, dialog));
			localTextView1.setText(paramString1);
			localTextView2.setText(paramString2);
			this.dialogs.add(dialog);
			if ((activity.equals(BaseActivity.getCurrentActivity()))
					&& (!activity.isFinishing())) {
				dialog.show();
			}
		}
		return dialog;
	}

	public Dialog showLoginTimeoutDialog(boolean noclient) {
		Dialog dialog = showSingleButtonDialog(
				R.string.title_dialog_title, noclient ? 
						R.string.dialog_msg_psderror_relogin : 
							R.string.dialog_msg_login_timeout, R.string.button_relogin,
				new LoginRedirectDialogCallback(this));
		if (dialog != null) {
			dialog.setOnCancelListener(new NoOpCancelListener(this));
		}
		return dialog;
	}

	public Dialog showDeleteConfirmDialog(DialogCallback dialogCallback) {
		return showConfirmDialog(R.string.button_delete, R.string.msg_delete,
				R.string.button_delete, R.string.button_cancel, dialogCallback);
	}

	public void dismissCurrentDialog() {
		if (currentDialog != null && currentDialog.isShowing()) {
			currentDialog.dismiss();
			currentDialog = null;
		}
	}

	public void dismissAllDialogs() {
		if (dialogs == null || dialogs.isEmpty()) {
			return;
		}
		Iterator iterator = dialogs.iterator();
		while (iterator.hasNext()) {
			Dialog dialog = (Dialog) iterator.next();
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			iterator.remove();
		}
	}
}
