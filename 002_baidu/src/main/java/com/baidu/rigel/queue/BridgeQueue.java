package com.baidu.rigel.queue;

import com.baidu.rigel.volley.http.AbstractRequester;

import java.util.concurrent.PriorityBlockingQueue;

/** Queue of requests started one by one by a RequestDispatcher thread. */
public class BridgeQueue {
    private static BridgeQueue sQueue;
    /**
     * Elements need a natural ordering, so requests leave by AbstractRequester's order, not by
     * arrival.
     */
    private final PriorityBlockingQueue<AbstractRequester> mRequestQueue = new PriorityBlockingQueue<AbstractRequester>();
    private final PriorityBlockingQueue<AbstractRequester> mCurrentRequests = new PriorityBlockingQueue<AbstractRequester>();

    private BridgeQueue() {
        // The dispatcher thread starts here, and newBridgeQueue builds this at most once.
        new RequestDispatcher(mRequestQueue, mCurrentRequests).start();
    }

    /**
     * Synchronized so two first callers cannot create two queues and two dispatcher threads.
     */
    public static synchronized BridgeQueue newBridgeQueue() {
        if (sQueue == null) {
            sQueue = new BridgeQueue();
        }
        return sQueue;
    }

    public void add(AbstractRequester request) {
        mRequestQueue.add(request);
    }
}
