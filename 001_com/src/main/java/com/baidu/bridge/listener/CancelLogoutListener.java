/*
 * Cancel-button handler for ActionClickListener's logout dialog; its empty click body runs
 * nothing, so no logout happens.
 */
package com.baidu.bridge.listener;

import android.content.DialogInterface;

class CancelLogoutListener implements DialogInterface.OnClickListener {
    final ActionClickListener parent;

    CancelLogoutListener(ActionClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
