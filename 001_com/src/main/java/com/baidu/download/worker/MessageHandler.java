/*
 * Runs the store's scheduling and network work on the looper it is built with, choosing the action
 * by msg.what. Codes 0 and 3 schedule; 3 first queues the task in msg.obj, and only if its status
 * is 1009. Code 1 calls the idle listener when no task is running or waiting. Code 2 refreshes the
 * network monitor and arranges code 5. Code 4 marks every known task 1009 and queues it, and code
 * 5 resumes the request of each running task. Exceptions from any branch are swallowed.
 */
package com.baidu.download.worker;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.baidu.download.core.task.DownloadTask;
import com.baidu.download.net.connectivity.model.ConnectionType;

import java.util.Collection;
import java.util.List;

class MessageHandler extends Handler {
    final DownloadStore manager;
    
    MessageHandler(DownloadStore manager, Looper looper) {
        super(looper);
        this.manager = manager;
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            if (msg.what == 0) {
                manager.schedule();
                return;
            } else if (msg.what == 1) {
                if (manager.runningTasks.size() == 0 && manager.waitingTasks.size() == 0) {
                    manager.idleListener.onIdle();
                }
                return;
            } else if (msg.what == 2) {
                ConnectionType beforeNetType = manager.networkMonitor.getConnectionType();
                manager.networkMonitor.refresh();
                ConnectionType afterNetType = manager.networkMonitor.getConnectionType();
                // Code 5 is sent only when the connection goes from unknown to known while tasks
                // run; removing first leaves at most one pending, and an unknown result cancels
                // any pending one.
                if (beforeNetType == ConnectionType.TYPE_UNKNOWN && afterNetType != ConnectionType.TYPE_UNKNOWN && manager.runningTasks.size() > 0) {
                    manager.handler.removeMessages(5);
                    manager.handler.sendEmptyMessage(5);
                } else if (afterNetType == ConnectionType.TYPE_UNKNOWN) {
                    manager.handler.removeMessages(5);
                }
                manager.onNetworkChanged();
                return;
            } else if (msg.what == 3) {
                DownloadTask task = (DownloadTask) msg.obj;
                if (task.status == 1009) {
                    manager.waitingTasks.offer(task);
                    manager.schedule();
                }
                return;
            } else if (msg.what == 4) {
                for (DownloadTask task : (Collection<DownloadTask>) manager.taskMap.values()) {
                    // Tasks already at 1009 are not added again.
                    if (task.status != 1009) {
                        task.status = 1009;
                        manager.waitingTasks.add(task);
                    }
                }
                manager.schedule();
                return;
            } else if (msg.what == 5) {
                for (DownloadTask task : (List<DownloadTask>) manager.runningTasks) {
                    manager.networkMonitor.resume(task.request);
                }
                return;
            }
        } catch (Exception e) {
        }
    }
}
