/*
 * Records any uncaught exception as a timestamped report of version info, device info and stack
 * trace. The report goes to the log, to a private app file and, when external storage exists, to a
 * second file. It then finishes all activities and kills the process. The instance from
 * getInstance must receive init with a Context before any exception arrives, because the version
 * lookup and both file writes use that context.
 */
package com.baidu.bridge.utils;

import android.content.Context;

import com.baidu.bridge.BaseActivity;
import com.baidu.bridge.data.Constants;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "CrashHandler";

    private static final String LOGFILENAME = "ERRORLOG";
    // CrashHandler实例
    private static CrashHandler crashHandler;
    // 程序的Context对象
    private Context context;
    /**
     * Used only to stamp the crash report in uncaughtException.
     */
    private SimpleDateFormat dataFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * 获取CrashHandler实例 ,单例模式
     */
    public static synchronized CrashHandler getInstance() {
        // The instance is created lazily under the class lock, so concurrent first calls get the
        // same object.
        if (crashHandler != null) {
            return crashHandler;
        } else {
            crashHandler = new CrashHandler();
            return crashHandler;
        }
    }

    /**
     * 初始化
     * 
     * @param context
     */
    public void init(Context context) {
        this.context = context;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Thread.UncaughtExceptionHandler#uncaughtException(java.lang.Thread,
     * java.lang.Throwable)
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        String versioninfo = MobileUtil2.getVersionInfo(context);
        String mobileInfo = MobileUtil2.getMobileInfo();
        String errorinfo = getErrorInfo(ex);
        // The report is ordered as a blank-line separator, a header with the crash time, version
        // info, device info, and then the full stack trace.
        String log = new String("\n\nHelpDesk caught one exception " +
                dataFormat.format(new Date()) + "\n" + versioninfo + mobileInfo + errorinfo);
        LogUtil.e(TAG, log);
        // 将错误日志存到App的Cache里
        FileUtils.writePrivateFile(context, LOGFILENAME, log.getBytes(),
                32768);

        // 如果磁盘可用，则再存储一份
        if (MobileUtil2.isSDCardExists()) {
            // This copy is a plain-text file under Constants.LOG_DIR, named ERRORLOG.txt.
            FileUtils.writeFile(context, Constants.LOG_DIR + LOGFILENAME + ".txt", log);
        }
        LogUtil.e(TAG, "kill掉当前的程序:" + android.os.Process.myPid());
        BaseActivity.getTopActivity();
        // All activities are finished before the process kills itself by its own pid, so control
        // does not return to the failing thread.
        BaseActivity.finishAllActivities();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * 获取错误信息
     * 
     * @param throwable
     */
    public String getErrorInfo(Throwable throwable) {
        Writer writer = new StringWriter();
        PrintWriter pw = new PrintWriter(writer);
        // printStackTrace writes the throwable, its frames and any cause chain into the
        // StringWriter, which then holds the whole trace as one string.
        throwable.printStackTrace(pw);
        pw.close();
        String error = writer.toString();
        return error;
    }

}
