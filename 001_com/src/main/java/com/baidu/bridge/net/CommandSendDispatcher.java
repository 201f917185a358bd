/*
 * Runs a background thread that takes commands from a blocking queue one at a time. A command is
 * sent through NetManager when the network is connected and the command reports itself
 * business-ready. If it cannot go out, it is parked in the shared waiting list when it allows
 * retries, or otherwise only logged. Cancelled commands are skipped, and quit ends the loop
 * through an interrupt.
 */
package com.baidu.bridge.net;

import android.os.Process;

import com.android.volley.VolleyLog;
import com.baidu.bridge.msg.command.BaseCommand;
import com.baidu.bridge.utils.LogUtil;
import com.baidu.bridge.utils.NetworkUtil;

import java.util.LinkedList;
import java.util.concurrent.BlockingQueue;

public class CommandSendDispatcher extends Thread{

	public static final String TAG = "Queue";
	
    /** 消息发送队列 */
    private final BlockingQueue<BaseCommand> mQueue;
    
    /**
     * Shared with whoever created this thread; each access here locks on the list itself.
     */
    private LinkedList<BaseCommand> mWaitingList;
    
    /**
     * Incremented before each take, so interrupted waits are counted too.
     */
    private int executeCount;
    
    /** 是否停止 */
    private volatile boolean mQuit = false;
    
    public CommandSendDispatcher(BlockingQueue<BaseCommand> queue,LinkedList<BaseCommand> waitingSet) {
        mQueue = queue;
        mWaitingList = waitingSet;
    }

    /**
     * 退出队列
     * */
    public void quit() {
        mQuit = true;
        // The interrupt wakes a thread blocked in take so it can see mQuit and return.
        interrupt();
    }

    @Override
    public void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        while (true) {
            BaseCommand request;
            try {
                // Take a request from the queue.
            	executeCount++;
            	request = mQueue.take();
            	LogUtil.i(TAG, "取出" + request.toSimpleCommandDesc() + " ec:" + executeCount);
            } catch (InterruptedException e) {
                if (mQuit) {
                    return;
                }
                // Without quit set, an interrupt is ignored and the loop waits for the next
                // command.
                continue;
            }
            

            if (request.isCanceled()) {
                request.addMarker("network-queue-cancel-ignore");
                continue;
            }

            try {
                request.addMarker("network-queue-take");
                
                boolean isOnline = NetworkUtil.isConnected() && request.isBusinessReady();
                
				if (isOnline) {
					LogUtil.i(TAG, "NetManager queue send " + request.toSimpleCommandDesc());
					// 发送请求
					NetManager.getInstance().sendMessage(request);
					// Pauses 150 ms after each send to space out consecutive messages.
					Thread.sleep(150); // 发送间隔
				} else {
					if (request.isRetry()) {
						LogUtil.i(TAG, "Net Error, put in waiting list ↓↓↓↓");
						LogUtil.i(TAG, "Add:" + request.toSimpleCommandDesc());
						synchronized (mWaitingList) {
							mWaitingList.add(request);
						}
					} else {
						// 提示网络问题
						deliveryNetworkError(request);
					}
				}
            
            } catch (Exception e) {
            	// A failure in one command is logged and the loop moves on to the next.
            	VolleyLog.e(e, "Unhandled exception %s", e.toString());
            }
        }
    }
    
    private void deliveryNetworkError(BaseCommand request){
    	// Only logs the failure; nothing is reported back to the sender.
    	LogUtil.i(TAG, "delivery Network Error："+request.toSimpleCommandDesc());
	}

}
