/*
 * Positive-button handler of the upgrade dialog that opens the stored url with an ACTION_VIEW
 * intent on the stored context.
 */
package com.baidu.bridge.logic;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class OpenUrlClickListener implements DialogInterface.OnClickListener {
	final DialogManager dialogManager;
	final String url;
	final Context context;

	OpenUrlClickListener(DialogManager dialogManager, String url, Context context) {
		this.dialogManager = dialogManager;
		this.url = url;
		this.context = context;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
        // A url that cannot be parsed, or that no activity can handle, throws here; the exception
        // is printed and the click does nothing further.
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
	}
}
