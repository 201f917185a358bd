/*
 * Opens the presenter's arc menu by calling toggleMenu(500), and runs after the popup has been
 * shown.
 */
package com.baidu.bridge.listener;

class ShowMenuTask implements Runnable {
    final MsgDetailMenuPresenter parent;

    ShowMenuTask(MsgDetailMenuPresenter parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.arcMenu.toggleMenu(500);
    }
}
