/*
 * A background worker thread drains a shared priority queue of requesters. It starts each
 * requester that has a response listener and drops the rest. Both queues come from the
 * constructor, so whatever holds them decides ordering and supplies work. The thread blocks in
 * take() while the queue is empty.
 */
package com.baidu.rigel.queue;

import android.os.Process;

import com.baidu.rigel.util.AppLog;
import com.baidu.rigel.volley.http.AbstractRequester;
import com.baidu.rigel.volley.http.IResponseListener;

import java.util.concurrent.PriorityBlockingQueue;

public class RequestDispatcher extends Thread {

    private PriorityBlockingQueue<AbstractRequester> mRequestQueue;

    PriorityBlockingQueue<AbstractRequester> mCurrentRequests;

    /** Used for telling the dispatcher to die. */
    private volatile boolean mQuit = false;

    public RequestDispatcher(
            PriorityBlockingQueue<AbstractRequester> requestQueue,
            PriorityBlockingQueue<AbstractRequester> currentRequests) {
        mRequestQueue = requestQueue;
        mCurrentRequests = currentRequests;
    }

    /**
     * Sets the flag before interrupting, so by the time take() throws in run() the flag is already
     * visible and the loop returns.
     */
    public void quit() {
        mQuit = true;
        interrupt();
    }

    @Override
    public void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        while (true) {
            AbstractRequester request = null;
            try {
                // An interrupt without quit() is logged and ignored, and the thread goes back to
                // waiting.
                request = mRequestQueue.take();
            } catch (InterruptedException e) {
                e.printStackTrace();
                if (mQuit) {
                    return;
                }
                continue;
            }

            AppLog.debug("RequestDispatcher", "RequestDispatcher:");

            IResponseListener responseListener = request.getResponseListener();
            if (responseListener != null) {
                request.startRequest(responseListener);
            }


        }
    }
}
