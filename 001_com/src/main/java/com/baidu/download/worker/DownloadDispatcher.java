/*
 * Routes download chunks to a fixed set of workers so that every chunk with the same key goes to
 * one worker, which keeps each file's writes on a single thread. The constructor starts one pool
 * thread per worker. dispatch binds a key to the least-loaded worker the first time it sees it,
 * and reuses that binding afterward. cancel drops the binding and asks the worker to close that
 * key's file, so a later chunk with that key is bound afresh.
 */
package com.baidu.download.worker;

import com.baidu.download.util.NamedThreadFactory;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadDispatcher
{
    private ExecutorService executor = null;
    private int threadCount = 3;
    private DownloadWorker[] workers = null;
    /**
     * Maps a chunk key to the worker it is bound to; entries are added and removed only while
     * holding lock.
     */
    private Map workerByTask = null;
    private Object lock = new Object();
    
    public DownloadDispatcher(int count) {
        threadCount = count;
        // Each worker's run loop occupies one pool thread for as long as it runs, so count fixes
        // both the thread count and the worker count.
        executor = Executors.newFixedThreadPool(threadCount, new NamedThreadFactory(""));
        workers = new DownloadWorker[threadCount];
        for (int ii = 0; ii < threadCount; ii++) {
            workers[ii] = new DownloadWorker();
            executor.execute(workers[ii]);
        }
        workerByTask = new HashMap();
    }

    public void dispatch(DownloadChunk chunk) {
        DownloadWorker worker = (DownloadWorker) workerByTask.get(chunk.key);
        if (worker != null) {
            worker.enqueue(chunk);
        } else {
            synchronized(lock) {
                // Checked again under the lock so that two threads that both found no binding for
                // a key cannot bind it to different workers.
                worker = (DownloadWorker) workerByTask.get(chunk.key);
                if (worker == null) {
                    // pick the worker with the shortest queue
                    for (DownloadWorker w : workers) {
                        if (worker == null) {
                            worker = w;
                        } else {
                            // The strict comparison keeps the earliest worker on ties; e.g. queue
                            // sizes 2, 0, 0 pick the second worker.
                            if (worker.queueSize() > w.queueSize()) {
                                worker = w;
                            }
                        }
                    }
                    workerByTask.put(chunk.key, worker);
                }
            }
            worker.enqueue(chunk);
        }
    }
    
    public void cancel(String key) {
        DownloadWorker worker = null;
        synchronized(lock) {
            worker = (DownloadWorker) workerByTask.remove(key);
        }
        if (worker != null) {
            try {
                worker.closeFile(key);
            } catch (Exception e) {
                
            }
        }
    }
}
