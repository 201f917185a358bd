/*
 * Closes the presenter's popup window when the popup's content view is clicked.
 */
package com.baidu.bridge.listener;

import android.view.View;

class MenuDismissListener implements View.OnClickListener{
    final MsgDetailMenuPresenter parent;

    MenuDismissListener(MsgDetailMenuPresenter parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(View v) {
        parent.popWindow.dismiss();
    }
}
