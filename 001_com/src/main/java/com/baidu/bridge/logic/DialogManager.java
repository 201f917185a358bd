/*
 * Builds and shows the app's modal dialogs from string resources or plain text, and keeps the
 * single- and double-button ones in a list so they can be dismissed together. The resource-id
 * methods resolve their text through the application context and delegate to
 * showSingleButtonTextDialog or showDoubleButtonDialog. Those two attach the dialog to
 * BaseActivity's current activity and return null when there is none. Button clicks reach a
 * DialogCallback through the small listener classes in this package. The upgrade dialog is built
 * on a context the caller supplies and is not kept in the list.
 */
package com.baidu.bridge.logic;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.view.View;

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

	/**
	 * Resolves the four string resources and hands off to showDoubleButtonDialog, so confirmId
	 * labels the left button and cancelId the right.
	 */
	public Dialog showConfirmDialog(int titleId, int messageId, int confirmId,
			int cancelId, DialogCallback dialogCallback) {
		String title = BridgeApplication.appContext.getString(titleId);
		String message = BridgeApplication.appContext.getString(messageId);
		String confirmText = BridgeApplication.appContext.getString(confirmId);
		String cancelText = BridgeApplication.appContext.getString(cancelId);
		return showDoubleButtonDialog(title, message, confirmText, cancelText, dialogCallback);
	}

	public Dialog showSingleButtonDialog(int titleId, int messageId,
			int buttonId, DialogCallback dialogCallback) {
		String title = BridgeApplication.appContext.getString(titleId);
		String message = BridgeApplication.appContext.getString(messageId);
		String buttonText = BridgeApplication.appContext.getString(buttonId);
		return showSingleButtonTextDialog(title, message, buttonText, dialogCallback);
	}

	/**
	 * Shows a non-cancelable version notice whose positive button opens url through
	 * OpenUrlClickListener and whose negative button runs a no-op listener; a null or empty
	 * confirmText falls back to the fixed default label.
	 */
	public Dialog showUpgradeDialog(Context context, String confirmText, String message, String url) {
		String buttonText = TextUtils.isEmpty(confirmText) ? 
				"\u786e\u5b9a" : confirmText;
		CustomAlertDialog customAlertDialog = 
				new CustomAlertDialog.Builder(context)
				.setTitle("\u7248\u672c\u63d0\u793a")
				.setMessage(message)
				.setPositiveButton(buttonText, new OpenUrlClickListener(this,
						url, context))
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

	/**
	 * Returns null without building anything when no activity is current; otherwise the dialog is
	 * created even if it ends up not being shown.
	 */
	public Dialog showSingleButtonTextDialog(String title, String message, String buttonText, DialogCallback dialogCallback) {
		Activity activity = BaseActivity.getCurrentActivity();
		if (activity == null) {
			return null;
		}
		Dialog dialog = new Dialog(activity, R.style.bridge_dialog_style);
		dialog.setContentView(R.layout.dialog);
		// The back key cannot cancel this dialog, and its button listener does not dismiss it, so
		// it closes only when code dismisses it, for example dismissAllDialogs.
		dialog.setCancelable(false);
		dialog.closeOptionsMenu();
		dialog.findViewById(R.id.double_button).setVisibility(View.GONE);
		Button button = (Button)dialog.findViewById(R.id.single_button);
		
		TextView titleView = (TextView)dialog.findViewById(R.id.dialog_title);
		TextView messageView = (TextView)dialog.findViewById(R.id.dialog_text);
		
		button.setVisibility(View.VISIBLE);
		button.setText(buttonText);
		button.setOnClickListener(new ConfirmClickListener(this, dialogCallback));
		
		titleView.setText(title);
		messageView.setText(message);
		
		// The dialog is added before the visibility check, so one that is never shown still stays
		// in the list until dismissAllDialogs.
		this.dialogs.add(dialog);
		
		// The current activity is read again, so the dialog is shown only if the activity it was
		// built on is still current and not finishing; otherwise it is returned unshown.
		if ((activity.equals(BaseActivity.getCurrentActivity())) && (!activity.isFinishing())) {
			dialog.show();
		}
		return dialog;
	}

	/**
	 * Same flow as the single-button variant, but cancelable and with two buttons: the left one
	 * confirms and the right one cancels, and both dismiss the dialog after calling the callback;
	 * returns null when no activity is current.
	 */
	public Dialog showDoubleButtonDialog(String title,
			String message, String confirmText, String cancelText,
			DialogCallback dialogCallback) {

		Activity activity = BaseActivity.getCurrentActivity();
		Dialog dialog = null;
		if (activity != null) {
			dialog = new Dialog(BaseActivity.getCurrentActivity(), R.style.bridge_dialog_style);
			dialog.setContentView(R.layout.dialog);
			dialog.setCancelable(true);
			dialog.closeOptionsMenu();
			LinearLayout doubleButton = (LinearLayout) dialog.findViewById(R.id.double_button);
			Button confirmButton = (Button) dialog.findViewById(R.id.dialog_left_button);
			Button cancelButton = (Button) dialog.findViewById(R.id.dialog_right_button);
			TextView titleView = (TextView) dialog.findViewById(R.id.dialog_title);
			TextView messageView = (TextView) dialog.findViewById(R.id.dialog_text);
			dialog.findViewById(R.id.single_button).setVisibility(View.GONE);
			doubleButton.setVisibility(View.VISIBLE);
			confirmButton.setText(confirmText);
			confirmButton.setOnClickListener(new ConfirmDismissClickListener(
					this, dialogCallback, dialog));
			cancelButton.setText(cancelText);
			cancelButton.setOnClickListener(new CancelDismissClickListener(this,
					dialogCallback, dialog));
			titleView.setText(title);
			messageView.setText(message);
			this.dialogs.add(dialog);
			if ((activity.equals(BaseActivity.getCurrentActivity()))
					&& (!activity.isFinishing())) {
				dialog.show();
			}
		}
		return dialog;
	}

	/**
	 * Shows the relogin prompt: noclient picks the password-error message over the timeout
	 * message, and the button logs out and reopens the login screen through
	 * LoginRedirectDialogCallback.
	 */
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

	/**
	 * Dismisses the entries that are showing and removes every entry, showing or not, so the list
	 * is empty afterwards; for example, three tracked dialogs with one visible give one dismiss
	 * call and an empty list.
	 */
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
