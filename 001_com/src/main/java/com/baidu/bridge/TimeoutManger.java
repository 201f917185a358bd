/*
 * Keeps one shared set of per-message timers on the application Handler. addTimeoutTask posts a
 * runnable and records it by msgId; removeTimeoutTask and clearTimeoutTask cancel timers. When a
 * timer fires, it drops its pending entry, calls the optional callback, records the id in a
 * bounded cache of timed-out ids and posts UI notification 21760. isTaskTimeOut reads that cache.
 */
package com.baidu.bridge;

import android.support.v4.util.LruCache;

import com.baidu.bridge.ipc.UIEvent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class TimeoutManger {

    /**
     * Default timeout in milliseconds, 60 seconds.
     */
    private static final int SEND_MESSAGE_TIMEOUT = 60000;

    private static TimeoutManger mInstance;

    //等待超时的任务
    private Map<Long,TimeoutRunnable> timeoutRunnables = new HashMap<>();

    /**
     * Holds at most 100 ids. Older ids are evicted, so isTaskTimeOut can return false for a
     * message that timed out long ago.
     */
    private LruCache<Long,TimeoutRunnable> timeOuters = new LruCache<>(100);

    private TimeoutManger(){}

    public static synchronized TimeoutManger getInstance(){
        if(mInstance == null){
            mInstance = new TimeoutManger();
        }
        return mInstance;
    }

    public void addTimeoutTask(long msgId){
        addTimeoutTask(msgId,SEND_MESSAGE_TIMEOUT,null);
    }

    public void addTimeoutTask(long msgId,long time){
        addTimeoutTask(msgId,time,null);
    }

    public void addTimeoutTask(long msgId,TimeoutCallback callback){
        addTimeoutTask(msgId,SEND_MESSAGE_TIMEOUT,callback);
    }

    /**
     * The map is keyed by msgId, so remove and clear can only cancel the runnable stored last for
     * an id.
     */
    public void addTimeoutTask(long msgId,long time,TimeoutCallback callback){
        TimeoutRunnable timeoutRunable = new TimeoutRunnable(msgId,callback);
        timeoutRunnables.put(msgId,timeoutRunable);
        BridgeApplication.getInstance().getHandler().postDelayed(timeoutRunable, time);
    }

    /**
     * Once a timer has fired, its entry is already gone and the id stays in the timed-out cache.
     */
    public void removeTimeoutTask(long msgId){
        TimeoutRunnable timeoutRunnable = timeoutRunnables.remove(msgId);
        BridgeApplication.getInstance().getHandler().removeCallbacks(timeoutRunnable);
    }

    /**
     *  清掉所有定时器
     */
    public void clearTimeoutTask(){
        // Removing through the iterator lets the map shrink while it is walked. The timed-out
        // cache is left as it is.
        Iterator<Map.Entry<Long, TimeoutRunnable>> iterator = timeoutRunnables.entrySet().iterator();
        while(iterator.hasNext()){
            Map.Entry<Long, TimeoutRunnable> entry = iterator.next();
            TimeoutRunnable timeoutRunnable = entry.getValue();
            iterator.remove();
            BridgeApplication.getInstance().getHandler().removeCallbacks(timeoutRunnable);
        }
    }

    public boolean isTaskTimeOut(long msgId){
        return (timeOuters != null && timeOuters.size() > 0 && timeOuters.get(msgId) != null);
    }

    private class TimeoutRunnable implements Runnable{
        private long msgId;
        private TimeoutCallback callback;

        public TimeoutRunnable(long msgId,TimeoutCallback callback){
            this.msgId = msgId;
            this.callback = callback;
        }

        /**
         * The pending entry is removed first so it is no longer cancellable, then the callback
         * runs, then the id is cached. The (int) cast below truncates ids outside the int range.
         */
        @Override
        public void run() {
            timeoutRunnables.remove(msgId);
            if(callback != null){
                callback.timeout(msgId);
            }
            timeOuters.put(msgId,this);
            UIEvent.getInstance().notifications(21760,(int)msgId);
        }
    }

    public interface TimeoutCallback{
        public void timeout(long msgId);
    }
}
