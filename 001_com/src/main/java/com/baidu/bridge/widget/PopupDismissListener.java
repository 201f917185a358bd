/*
 * Animates the activity window back to full opacity through restoreWindowAlpha whenever the voice
 * popup is dismissed.
 */
package com.baidu.bridge.widget;

import android.widget.PopupWindow;

class PopupDismissListener implements PopupWindow.OnDismissListener {

	final VoicePopupWindow popup;
	
	PopupDismissListener(VoicePopupWindow popup) {
		this.popup = popup;
	}
	
	@Override
	public void onDismiss() {
		popup.restoreWindowAlpha();
	}

}
