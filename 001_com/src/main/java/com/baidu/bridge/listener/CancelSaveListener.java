/*
 * Cancel-button handler for ActionClickListener's MSG_ISSAVE dialog; its empty click body leaves
 * the activity open.
 */
package com.baidu.bridge.listener;

import android.content.DialogInterface;

class CancelSaveListener implements DialogInterface.OnClickListener {
    final ActionClickListener parent;

    CancelSaveListener(ActionClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
