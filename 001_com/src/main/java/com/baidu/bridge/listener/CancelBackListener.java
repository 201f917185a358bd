/*
 * Cancel-button handler for ActionClickListener's exit dialog; its empty click body runs no code
 * of its own.
 */
package com.baidu.bridge.listener;

import android.content.DialogInterface;

class CancelBackListener implements DialogInterface.OnClickListener {
    final ActionClickListener parent;

    CancelBackListener(ActionClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
