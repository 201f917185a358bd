/*
 * Dialog button listener with an empty handler, attached to the upgrade dialog's negative button.
 */
package com.baidu.bridge.logic;

import android.content.DialogInterface;

class NoOpDialogClickListener implements DialogInterface.OnClickListener {
	final DialogManager dialogManager;

	NoOpDialogClickListener(DialogManager dialogManager) {
		this.dialogManager = dialogManager;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
	}
}
