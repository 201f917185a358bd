/*
 * Runs one consumer loop that takes chunks from a bounded queue, writes each into the file of the
 * task named by the chunk's key, and posts start, progress, success or failure events through the
 * store. Files are opened lazily and kept in a map by key until closeFile removes them; createFile
 * also picks a path when the task has none. When writeChunk reports the task done, the loop
 * unbinds the key from the dispatcher, sets status 1008 and releases the request. An exception
 * while handling a chunk instead sets status 1005, unless the status is 1004 or 1006. Every taken
 * chunk is handed back to the store's chunk pool.
 */
package com.baidu.download.worker;

import android.content.ContentValues;
import android.os.SystemClock;
import android.text.TextUtils;

import com.baidu.download.core.task.DownloadTask;
import com.baidu.download.util.FileNameUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

public class DownloadWorker implements Runnable
{
    /**
     * Capacity 1000; enqueue blocks the caller while the queue is full.
     */
    private BlockingQueue queue = new ArrayBlockingQueue<DownloadChunk>(1000);
    /**
     * Maps a key to its open RandomAccessFile; openFile fills it and closeFile empties it.
     */
    private HashMap openFiles = new HashMap();
    /**
     * One object reused for every progress event, so each progress post hands the store the same
     * instance.
     */
    private DownloadEvent infoCache = null;
    
    /**
     * Returns true when the task should finish. A data chunk is written at its offset and recorded
     * in progress, and it finishes only a multi-part task whose current bytes reach totalBytes. A
     * chunk with length 0 or less marks a stream end. If totalBytes is still Long.MAX_VALUE, the
     * end offset becomes the total and the task finishes. Otherwise the end is recorded and only a
     * single-part task finishes.
     */
    private boolean writeChunk(DownloadChunk chunk, DownloadTask task) throws IOException {
        if (chunk.length > 0) {
            RandomAccessFile file = (RandomAccessFile)openFiles.get(chunk.key);
            // With no open file for the key, e.g. after cancel closed it, the data is dropped and
            // false is returned.
            if (file != null) {
                file.seek(chunk.offset);
                file.write(chunk.data, 0, chunk.length);
                task.progress.markWritten(chunk.offset, chunk.length);
                // persist the progress at most every 1.5 seconds
                if (task.persistent && System.currentTimeMillis() - task.lastDbUpdateTime > 1500L) {
                    ContentValues values = new ContentValues();
                    values.put("current_bytes", Long.valueOf(task.progress.getCurrentBytes()));
                    DownloadService.getInstance(null).getStore().getDatabase().update(values, "", new String[]{String.valueOf(task.id)});
                    task.lastDbUpdateTime = System.currentTimeMillis();
                }
                return task.options.multiPart && task.progress.getCurrentBytes() >= task.totalBytes;
            }
            return false;
        } else {
            // a chunk without data marks the end of a stream
            if (task.totalBytes == Long.MAX_VALUE) {
                // e.g. an end chunk at offset 52,000 sets totalBytes to 52,000.
                task.totalBytes = chunk.offset;
                return true;
            } else {
                task.progress.markEnd(chunk.offset);
                return !task.options.multiPart;
            }
        }
    }
    
    /**
     * Opens a file only for the first chunk of a key; later chunks reuse the map entry.
     */
    private void openFile(DownloadTask task) throws FileNotFoundException {
        RandomAccessFile file = (RandomAccessFile) openFiles.get(task.getKey());
        if (file == null) {
            file = createFile(task);
            openFiles.put(task.getKey(), file);
        }
    }
    
    private RandomAccessFile createFile(DownloadTask task) throws FileNotFoundException {
        File dir = new File(task.directory);
        // mkdir creates a single directory level; if the directory still does not exist, the
        // RandomAccessFile constructor throws FileNotFoundException, which run reports as a
        // failure.
        if (!dir.exists()) {
            dir.mkdir();
        }
        // A path is chosen only once, from the directory plus a name and suffix derived from url,
        // fileName and mimeType. It is kept on the task, and in the database for persistent tasks,
        // so later calls reuse it.
        if (TextUtils.isEmpty(task.filePath)) {
            task.filePath = FileNameUtil.resolvePath(task.directory + File.separator + FileNameUtil.getFileName(task.url, task.fileName, task.mimeType), FileNameUtil.getFileSuffix(task.url, task.fileName, task.mimeType));
            if (task.persistent) {
                ContentValues values = new ContentValues();
                values.put("data", task.filePath);
                DownloadService.getInstance(null).getStore().getDatabase().update(values, "", new String[]{String.valueOf(task.id)});
            }
        }
        task.file = new File(task.filePath);
        task.fileName = task.file.getName();
        // Mode "rw" creates the file if it is absent and keeps existing bytes, so chunks written
        // at their offsets can fill it piecewise.
        return new RandomAccessFile(task.filePath, "rw");
    }
    
    
    public int queueSize() {
        return queue.size();
    }
    
    public void enqueue(DownloadChunk chunk) {
        try {
            // put blocks while 1000 chunks are waiting; an interrupt drops the chunk.
            queue.put(chunk);
        } catch (InterruptedException e) {
        }
    }
    
    public void closeFile(String key) throws IOException {
        RandomAccessFile file = (RandomAccessFile) openFiles.remove(key);
        if (file != null) {
            file.close();
        }
    }

    @Override
    public void run() {
        infoCache = new DownloadEvent();
        while (true) {
            DownloadChunk chunk = null;
            DownloadStore store = DownloadService.getInstance(null).getStore();
            try {
                // take blocks until a chunk arrives; an interrupt ends the loop through the break
                // below.
                chunk = (DownloadChunk) queue.take();
                DownloadTask task = store.getTask(chunk.key);
                // Chunks for unknown tasks, or for tasks with status 1004, 1005, 1006 or 1008, are
                // skipped but still recycled by the finally block.
                if (task == null || task.status == 1006 || task.status == 1004 || task.status == 1008) continue;
                if (task.status == 1005) continue;
                try {
                    openFile(task);
                    // The flag is cleared before posting, so the 1001 event goes out once each
                    // time the flag is set; resumeInfo is attached only when bytes were already
                    // written.
                    if (task.notifyStart) {
                        task.notifyStart = false;
                        DownloadEvent event = new DownloadEvent();
                        event.id = task.id;
                        event.key = task.url + task.id;
                        event.filePath = task.filePath;
                        event.totalBytes = task.totalBytes;
                        event.status = 1001;
                        event.tag = task.tag;
                        event.multiPart = task.options.multiPart;
                        if (task.progress.getCurrentBytes() > 0) {
                            event.resumeInfo = task.resumeInfo;
                        }
                        DownloadService.getInstance(null).getStore().postEvent(event);
                    }
                    if (writeChunk(chunk, task)) {
                        // download succeeded
                        DownloadService.getInstance(null).getStore().getDispatcher().cancel(chunk.key);
                        DownloadEvent event = new DownloadEvent();
                        task.status = 1008;
                        event.id = task.id;
                        event.key = task.url + task.id;
                        event.status = task.status;
                        event.totalBytes = task.totalBytes;
                        event.progressInfo = task.progress.toString();
                        // Average bytes per second over the whole task; e.g. 2,000,000 bytes over
                        // 4,000 ms elapsed gives 500,000.
                        event.speed = (event.totalBytes * 1000) / (SystemClock.elapsedRealtime() - task.startTime);
                        store.postEvent(event);
                        store.onTaskFinished(task.url, task.id);
                        store.getRequestManager().release(task.request, true, null);
                    } else {
                        // No progress event is posted for status 1004 or 1006.
                        if (task.status == 1004 || task.status == 1006) {
                        } else {
                            infoCache.id = task.id;
                            infoCache.key = task.url + task.id;
                            infoCache.filePath = task.filePath;
                            infoCache.totalBytes = task.totalBytes;
                            infoCache.currentBytes = task.progress.getCurrentBytes();
                            infoCache.progressInfo = task.progress.toString();
                            long now = SystemClock.elapsedRealtime();
                            long deltaTime = now - task.lastSpeedTime;
                            // reuse the last speed if it was measured less than 500 ms ago
                            if (deltaTime < 500 && task.lastSpeed > 0 || deltaTime <= 0) {
                                infoCache.speed = task.lastSpeed;
                            } else {
                                infoCache.speed = (infoCache.currentBytes - task.lastSpeedBytes) * 1000 / deltaTime;
                                // Clamped to zero when current bytes fall below the last sample.
                                if (infoCache.speed < 0) {
                                    infoCache.speed = 0;
                                }
                                task.lastSpeedBytes = infoCache.currentBytes;
                                task.lastSpeedTime = now;
                                task.lastSpeed = infoCache.speed;
                            }
                            infoCache.status = 1002;
                            store.postEvent(infoCache);
                        }
                    }
                } catch(Exception e) {
                    if (task.status != 1004 && task.status != 1006) {
                        task.status = 1005;
                        DownloadEvent event = new DownloadEvent();
                        event.id = task.id;
                        event.key = task.url + task.id;
                        event.filePath = task.filePath;
                        event.totalBytes = task.totalBytes;
                        event.currentBytes = task.progress.getCurrentBytes();
                        event.error = e.toString();
                        event.status = task.status;
                        task.applyEvent(event);
                        // failReason is 2 when the message contains the no-space text and 3 for
                        // other IO errors; other exceptions leave it unset.
                        if (e instanceof IOException || e instanceof FileNotFoundException) {
                            if (e.getMessage() != null && e.getMessage().contains("No space left on device")) {
                                event.failReason = 2;
                            } else {
                                event.failReason = 3;
                            }
                        }
                        DownloadService.getInstance(null).getStore().getRequestManager().release(task.request, true, task.options);
                        DownloadService.getInstance(null).getStore().postEvent(event);
                        DownloadService.getInstance(null).getStore().onTaskFinished(task.url, task.id);
                        // Persistent tasks store the status and byte count at once, not on the
                        // throttle used in writeChunk.
                        if (task.persistent) {
                            ContentValues values = new ContentValues();
                            values.put("status", task.status);
                            values.put("current_bytes", task.progress.getCurrentBytes());
                            DownloadService.getInstance(null).getStore().getDatabase().update(values, "", new String[]{String.valueOf(task.id)});
                        }
                    }
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
                break;
            } finally {
                // Runs on every path, including skips and failures; chunk is still null here when
                // take was interrupted.
                store.getChunkPool().recycle(chunk);
            }
        }
    }
}
