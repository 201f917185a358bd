/*
 * Cancel-button handler for ActionClickListener's message delete dialog; its empty click body
 * starts no request.
 */
package com.baidu.bridge.listener;

import android.content.DialogInterface;

class CancelDeleteListener implements DialogInterface.OnClickListener{
    final ActionClickListener parent;

    CancelDeleteListener(ActionClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
