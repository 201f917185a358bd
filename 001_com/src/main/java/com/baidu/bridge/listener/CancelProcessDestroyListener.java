package com.baidu.bridge.listener;

import android.view.View;

/**
 * Does the same as ConfirmProcessDestroyListener: either button ends the process.
 */
class CancelProcessDestroyListener implements View.OnClickListener {
    final ActionClickListener parent;

    CancelProcessDestroyListener(ActionClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(View v) {
        parent.dialog.dismiss();
        // Killing its own pid ends the process; System.exit(0) runs only if that call returns.
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }
}
