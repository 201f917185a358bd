/*
 * Click handler that only reports a confirm to the DialogCallback; unlike the dismissing variant,
 * it leaves the dialog open.
 */
package com.baidu.bridge.logic;

import android.view.View;

class ConfirmClickListener implements View.OnClickListener {
	final DialogManager dialogManager;
	final DialogCallback callback;

	ConfirmClickListener(DialogManager dialogManager, DialogCallback callback) {
		this.dialogManager = dialogManager;
		this.callback = callback;
	}

	@Override
	public void onClick(View view) {
		callback.onConfirm();
	}
}
