/*
 * Runnable that carries one start intent into NetworkService.handleCommand on the executor thread;
 * any Throwable is logged rather than thrown, so a failing command does not escape the task.
 */
package com.baidu.bridge.services;

import android.content.Intent;

import com.baidu.bridge.utils.Logger;

class HandleCommandTask implements Runnable {
    final NetworkService service;
    final Intent intent;

    HandleCommandTask(NetworkService service, Intent intent) {
        this.service = service;
        this.intent = intent;
    }

    public void run() {
        try {
            this.service.handleCommand(this.intent);
        } catch (Throwable throwable) {
            Logger.info("NetworkService", "onHandleCommand error", throwable);
        }
    }
}
