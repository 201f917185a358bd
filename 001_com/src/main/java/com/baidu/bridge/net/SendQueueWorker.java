/*
 * Background thread that drains the shared send queue one request at a time. A request already
 * sent is skipped. A retryable request goes to NetManager when NetworkUtil2 reports a logged-in
 * network, followed by a 150 ms pause. Otherwise, an ack-required request is parked in the shared
 * waiting list for CommandSendQueue.flush, and any other request is only logged as a network
 * error. The loop ends only when quit() has set stopped and an interrupt arrives.
 */
package com.baidu.bridge.net;

import com.android.volley.VolleyLog;
import com.baidu.bridge.msg.request.BaseRequest;
import com.baidu.bridge.utils.Logger;
import com.baidu.bridge.utils.NetworkUtil2;

import java.util.LinkedList;
import java.util.concurrent.BlockingQueue;

/**
 * 消息发送队列
 */
public class SendQueueWorker extends Thread {

    /**待发送请求队列*/
    private final BlockingQueue queue;

    /**
     * Shared with CommandSendQueue; the add below and its flush both lock on this list.
     */
    private LinkedList waitingList;

    /** 退出标志*/
    private volatile boolean stopped = false;

    /**消息队列序列.*/
    private int dequeueCount;

    /**
     * 构造
     * @param queue 待发送请求队列
     * @param waitingList 等待队列
     */
    public SendQueueWorker(final BlockingQueue queue, final LinkedList waitingList) {
        this.queue = queue;
        this.waitingList = waitingList;
    }

    /**通知网络错误.
     * @param request 任务
     */
    private void deliverError(final BaseRequest request) {
        Logger.info("Queue", "delivery Network Error：" + request.describe());
    }

    /**退出处理线程*/
    public void quit() {
        stopped = true;
        interrupt();
    }

    /**执行线程执行者.*/
    @Override
    public void run() {
        // 设置线程优先级
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        while (true) {
            // take a new request
            try {
                BaseRequest request = null;
                // Counted before take, and used only in the log line.
                dequeueCount++;
                request = (BaseRequest) queue.take();
                Logger.info("Queue",
                        "取出" + request.describe() + " ec:" + dequeueCount);
                
                if (request.isSent()) {// 忽略该请求
                	request.setRemark("network-queue-cancel-ignore");
                    continue;
                }
                
                boolean canSend = false;
                try {
                    request.setRemark("network-queue-take");
                    if (NetworkUtil2.isLoggedInNetwork()) {// 能上网
                    	canSend = true;
                    }
                    // 能发送则调用发送函数
                    if (canSend && request.isRetryable()) {
                        Logger.info("Queue", "NetManager queue send " + request.describe());
                        // An exception thrown here is only logged by the catch below, and the
                        // request is not put back on any queue.
                        NetManager.getInstance().send(request);
                        // An interrupt during this sleep reaches the outer catch, just like one
                        // during take.
                        Thread.sleep(150);
                       
                    } else {
                        // 不能发送：需要应答的请求加入等待队列，其他的通知网络错误
                    	if(request.isAckRequired()){                    
	                        // 加入队列，等待事件触发
	                        synchronized (waitingList) {
	                            Logger.info("Queue", "Net Error, put in waiting list ↓↓↓↓");
	                            Logger.info("Queue", "Add:" + request.describe());
	                            waitingList.add(request);
	                        }
                    	}else{
                    		deliverError(request);
                    	}
                    }
                } catch (InterruptedException e) {
                    // Rethrown so the outer handler decides whether to exit.
                    throw e;
                } catch (Exception e) {
                    //捕捉未捕捉异常，必须捕捉，不让线程退出
                    VolleyLog.e(e, "Unhandled exception %s", e.toString());
                }
            } catch (InterruptedException e) {
                // An interrupt without quit is ignored, and the loop takes the next request.
                if (stopped) {
                    return;
                }
            }
        }
    }
}
