/*
 * Queues outgoing requests and tracks them until they are answered or given up. enqueue rejects a
 * request already in the inFlight set, gives it the next sequence number and puts it on a priority
 * queue drained by one SendQueueWorker started from the constructor. That worker parks
 * ack-required requests it cannot send in waitingQueue, and flush moves them back. Requests
 * registered in pending by sequence number are scanned every second by a TimeoutCheckTask on the
 * Timer, while onResponse only clears inFlight and the waiting list; entries leave pending through
 * remove(seqNo) or the timeout scan.
 */
package com.baidu.bridge.net;

import com.baidu.bridge.logic.ChatLogic;
import com.baidu.bridge.msg.request.BaseRequest;
import com.baidu.bridge.utils.Logger;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;
import java.util.Timer;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 任务队列
 */
public class CommandSendQueue {

    /**
     * 消息ID生成器
     */
    private AtomicLong sequence = new AtomicLong();

    /** 请求队列. */
    private final PriorityBlockingQueue queue = new PriorityBlockingQueue();

    /**
     * 等待登陆的任务队列
     */
    private LinkedList waitingQueue = new LinkedList();

    /**
     * 执行队列 Hash 队列保存了所有未决状态的请求，包括正在排队的，还有正在发送的请求。
     */
    private ConcurrentMap pending = new ConcurrentHashMap();

    /**
     * 正在发送过程中的任务集合
     */
    private final Set inFlight = new HashSet();

    /**
     * 定时器
     */
    private Timer timer = new Timer();

    /**
     * 队列处理线程数量
     */
    private static final int WORKER_COUNT = 1;

    /**
     * 定时检查超时任务.
     */
    void checkTimeouts() {
        // Any exception ends the current pass without logging; the Timer still runs the next pass
        // a second later.
        try {
            BaseRequest request;
            Iterator iterator = this.pending.keySet().iterator();
            while (iterator.hasNext()) {
                Long nSequence = (Long) iterator.next();
                request = (BaseRequest) this.pending.get(nSequence);
                if (request.isAckRequired()) {
                    RetryPolicy retryPolicy = request.netState;
                    // A timed-out request is backed off and put back on the send queue but stays
                    // in pending. With a RetryPolicy from the no-argument constructor (20000, 3,
                    // 1.0), backoff doubles the timeout to 40000 ms and raises the retry count
                    // from 1 to 2; canRetry stays true while the count is at most 3.
                    if (request.isTimedOut()) {// 超时，再次发送
                        Logger.debug("CommandSendQueue", "TimeOut:" + request.describe());
                        // 退避
                        retryPolicy.backoff();
                        queue.add(request);
                    } else if (!retryPolicy.canRetry()) {
                        Logger.debug("CommandSendQueue", "TimeOut send too many time drop！！ "
                                + request.describe());
                        // 移除队列，用户请求处理
                        iterator.remove();
                        // The request leaves pending before handleTimeout runs, so getCommand no
                        // longer finds it from inside the handler.
                        request.handleTimeout();
                    }
                } else {
                    // Requests needing no acknowledgement leave pending on the first scan after
                    // register, so getCommand finds them only until then.
                    iterator.remove();
                }
            }
        } catch (Exception e) {

        }

    }

    /**
     * 在队列中加入一条任务
     * 
     * @param request 请求
     * @return 任务
     */
    public BaseRequest enqueue(BaseRequest request) {
        // 1.设置标签
        request.setTag(this);
        // 2.如果已经在队列中，取消
        synchronized (inFlight) {
            // Membership uses BaseRequest's equals and hashCode; a duplicate has already been
            // tagged but gets null back and keeps its old sequence number.
            if (inFlight.contains(request)) {
                return null;
            }
            inFlight.add(request);
        }
        // 3.给命令标识一个顺序号，加入发送队列
        request.setSeqNo(nextSequence());
        request.setRemark("add-to-queue");
        // A PriorityBlockingQueue without a comparator orders by BaseRequest's natural ordering,
        // so requests are not necessarily sent in the order they were enqueued.
        queue.add(request);
        return request;
    }

    /**
     * 获取命令
     * 
     * @param seqNo 序列号
     * @return 任务
     */
    public BaseRequest getCommand(Long seqNo) {
        return ((BaseRequest) this.pending.get(seqNo));
    }

    /**
     * 任务队列
     */
    public CommandSendQueue() {
        start();
    }

    /**
     * 任务执行者
     */
    private SendQueueWorker workers[] = new SendQueueWorker[WORKER_COUNT];

    /**
     * 消息队列开始.
     * 
     * 开始定时检测超时，<br>
     * 
     */
    public void start() {
        // Quits the workers from any earlier start before making new ones; the Timer is not
        // cancelled, so each call schedules one more timeout check.
        stop();
        // 启动线程
        for (int i = 0; i < workers.length; i++) {
            SendQueueWorker worker = new SendQueueWorker(queue, waitingQueue);
            workers[i] = worker;
            workers[i].start();
        }
        // The first scan runs at once, then one every 1000 ms.
        timer.schedule(new TimeoutCheckTask(this), 0, 1 * 1000);
    }

    /**
     * 移除命令
     * 
     * @param seqNo 任务序列
     */
    public void remove(long seqNo) {
        // Boxed to match the Long keys that checkTimeouts and getCommand use.
        this.pending.remove(Long.valueOf(seqNo));
    }

    /**
     * 停止所有队列处理线程
     */
    public void stop() {
        // 退出线程
        for (int i = 0; i < workers.length; i++) {
            if (workers[i] != null) {
                workers[i].quit();
            }
        }
    }

    /**
     * 收到回应
     * 
     * @param request 请求
     */
    void onResponse(BaseRequest request) {
        Logger.debug("CommandSendQueue", "收到返回 !!" + request.describe());
        synchronized (inFlight) {
            inFlight.remove(request);
        }

        if (waitingQueue.contains(request)) {
            synchronized (waitingQueue) {
                waitingQueue.remove(request);
            }
        }

        dumpQueue();
    }

    public long nextSequence() {
        // The counter starts at 0, so the first number handed out is 1; after resetSequence sets
        // it to 1, the next one is 2.
        return sequence.incrementAndGet();
    }

    /**
     * 登记加入队列
     * 
     * @param baseReq 请求
     */
    public void register(BaseRequest baseReq) {
        // A later request with the same seqNo replaces the earlier one in pending.
        this.pending.put(baseReq.seqNo, baseReq);
    }

    /**
     * 重置序列号
     */
    public void resetSequence() {
        sequence.set(1);
    }

    /**
     * 清除任务队列
     */
    public void clearInFlight() {
        synchronized (inFlight) {
            inFlight.clear();
        }
    }

    /**
     * 等待队列中的任务重新加入发送队列
     */
    public void flush() {
        synchronized (waitingQueue) {
            // Parked requests re-enter in priority order, not in the order they were parked. The
            // list is cleared under the same lock the worker holds when it adds to it.
            queue.addAll(waitingQueue);
            waitingQueue.clear();
        }
    }

    public void clearStore() {
        // Only asks ChatLogic to resend its pending messages; none of this queue's collections are
        // cleared here.
        ChatLogic.getInstance().resendPendingMessages();
    }

    public void reserved() {
    }

    /**
     * 显示队列
     */
    public void dumpQueue() {
        Logger.debug("CommandSendQueue", "DM:队列大小  Total [" + inFlight.size() + "] Wait ["
                + waitingQueue.size() + "]");
        synchronized (inFlight) {
            Iterator iterator = inFlight.iterator();
            while (iterator.hasNext()) {
                Logger.debug("CommandSendQueue", "DM:" + ((BaseRequest) iterator.next()).describe());
            }
        }
    }
}
