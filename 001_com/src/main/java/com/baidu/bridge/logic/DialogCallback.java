/*
 * Callback pair that DialogManager's buttons call on cancel or confirm.
 */
package com.baidu.bridge.logic;

public interface DialogCallback {

	void onCancel();

	void onConfirm();
}
