/*
 * Acts as a process-wide crash handler. On an uncaught exception it builds a report of the time,
 * app version, build details and full stack trace. It then logs the report, saves it to files,
 * closes every activity and kills the process. getInstance lazily creates one shared instance
 * under the class lock, and getStackTrace turns any Throwable into the text that printStackTrace
 * prints.
 */
package com.baidu.bridge.utils;

import android.content.Context;
import android.os.Process;

import com.baidu.bridge.BaseActivity;
import com.baidu.bridge.BridgeApplication;
import com.baidu.bridge.data.Constants;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ExceptionFormatter
        implements Thread.UncaughtExceptionHandler {
    private static ExceptionFormatter instance;
    private Context context;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public static synchronized ExceptionFormatter getInstance() {
        ExceptionFormatter formatter;
        if (instance != null) {
            formatter = instance;
        } else {
            instance = new ExceptionFormatter();
            formatter = instance;
        }
        return formatter;
    }

    public String getStackTrace(Throwable throwable) {
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        throwable.printStackTrace(printWriter);
        printWriter.close();
        return stringWriter.toString();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        // The context is taken from the application at crash time, since this singleton is built
        // without one.
        if (this.context == null)
            this.context = BridgeApplication.context;
        String versionName = MobileUtil2.getVersionName(this.context);
        String buildInfo = MobileUtil2.getBuildInfo();
        String stackTrace = getStackTrace(throwable);
        String report = new String("\n\nChatApp caught one exception " + this.dateFormat.format(new Date())
                + "\n" + versionName + buildInfo + stackTrace);
        Logger.error("CrashHandler", report);
        // Both writes happen before the kill below, and anything not saved by then is lost with
        // the process.
        FileUtils.writePrivateFile(this.context, "ERRORLOG", report.getBytes(), 32768);
        // The second copy goes to external storage only when that storage is mounted.
        if (MobileUtil2.isExternalStorageMounted())
            FileUtils.writeFile(this.context, Constants.LOG_DIR + "ERRORLOG.txt", report);
        int pid = Process.myPid();
        Logger.error("CrashHandler", "kill掉当前的程序:" + pid);
        BaseActivity.getTopActivity();
        BaseActivity.finishAllActivities();
        Process.killProcess(Process.myPid());
    }
}
