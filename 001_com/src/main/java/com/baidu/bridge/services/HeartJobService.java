/*
 * Job service that turns each started job into a wakeup broadcast for the heartbeat path. Started
 * jobs are kept in pendingJobs, and a stop removes the entry and notifies KeepAliveManager.
 */
package com.baidu.bridge.services;

import android.app.Service;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;

import com.baidu.bridge.data.Constants;
import com.baidu.bridge.net.KeepAliveManager;
import com.baidu.bridge.utils.Logger;

import java.util.LinkedList;

public class HeartJobService extends JobService {
    private final LinkedList pendingJobs;

    public HeartJobService() {
        this.pendingJobs = new LinkedList();
    }

    public void onCreate() {
        super.onCreate();
    }

    public void onDestroy() {
        super.onDestroy();
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        // onStartCommand runs only for startService calls, so KeepAliveManager gets this reference
        // only when the service is started that way, not when a job binds it.
        KeepAliveManager.getInstance().jobService = this;
        return Service.START_NOT_STICKY;
    }

    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        this.pendingJobs.add(jobParameters);
        Logger.debug("HeartJobService", "HeartJobService send heart beart");
        sendBroadcast(new Intent(Constants.WAKEUP_EVENT_ACTION));
        // Returning true leaves the job running; in this class it is closed only through
        // onStopJob.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        pendingJobs.remove(jobParameters);
        Logger.debug("HeartJobService", "HeartJobService Stop!!!!!!! Expired=" + jobParameters.isOverrideDeadlineExpired());
        KeepAliveManager.getInstance().onJobStopped();
        // Returning true asks the scheduler to reschedule the stopped job.
        return true;
    }
}
