/*
 * Static log gate for the speech code. Each logX method prints through the common logging library
 * when the shared logLevel is at or below that method's level, or when android.util.Log.isLoggable
 * reports DEBUG for the tag. Every tag gets the caller's file and line appended. Example: after
 * setLogLevel(SPEECH_LOG_LEVEL_INFO), logW passes because 2 ≤ 3, but logD is dropped because 2 > 1
 * unless the system check is on.
 */
package com.baidu.voicerecognition.android;

import com.baidu.android.common.logging.Log;

public class SpeechLogger implements NoProGuard {
    
    public final static String LOG_TAG = "SpeechRecognizer";
    
    public final static int SPEECH_LOG_LEVEL_VERBOSE = 0;
    
    public final static int SPEECH_LOG_LEVEL_DEBUG = 1;
    
    public final static int SPEECH_LOG_LEVEL_INFO = 2;
    
    public final static int SPEECH_LOG_LEVEL_WARN = 3;
    
    public final static int SPEECH_LOG_LEVEL_ERROR = 4;
    
    public final static int SPEECH_LOG_LEVEL_OFF = 5;
    
    /**
     * Shared by all callers and unsynchronized. OFF (5) is above every logX threshold, so by
     * default only the isLoggable check can make anything print.
     */
    private static int logLevel = SPEECH_LOG_LEVEL_OFF;
    
    /**
     * @return path 引发调用的文件和行号
     */
    private static String callerLocation() {
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        // The fixed depth is chosen so that this frame is the code that called a logX method.
        // Reaching callerLocation through any extra method would report the wrong frame.
        StackTraceElement caller = stack[4];
        
        String path = caller.getFileName();
        int line = caller.getLineNumber();
        
        // Produces text such as Foo.java:42, which is joined to the tag as
        // SpeechRecognizer|Foo.java:42.
        return path + ":" + line;
    }
    
    public static int getLogLevel() {
        return SpeechLogger.logLevel;
    }
    
    /**
     * 打印debug信息。
     */
    public static void logD(String msg) {
        if (logLevel <= SPEECH_LOG_LEVEL_DEBUG || android.util.Log.isLoggable(LOG_TAG, android.util.Log.DEBUG)) {
            Log.d(SpeechLogger.LOG_TAG + "|" + callerLocation(), msg);
        }
    }
    
    /**
     * 打印error信息。
     */
    public static void logE(String msg) {
        if (logLevel <= SPEECH_LOG_LEVEL_ERROR || android.util.Log.isLoggable(LOG_TAG, android.util.Log.DEBUG)) {
            Log.e(SpeechLogger.LOG_TAG + "|" + callerLocation(), msg);
        }
    }
    
    /**
     * 打印information信息。
     */
    public static void logI(String msg) {
        if (logLevel <= SPEECH_LOG_LEVEL_INFO || android.util.Log.isLoggable(LOG_TAG, android.util.Log.DEBUG)) {
            Log.i(SpeechLogger.LOG_TAG + "|" + callerLocation(), msg);
        }
    }
    
    /**
     * 打印verbose信息。
     */
    public static void logV(String msg) {
        if (logLevel <= SPEECH_LOG_LEVEL_VERBOSE || android.util.Log.isLoggable(LOG_TAG, android.util.Log.DEBUG)) {
            Log.v(SpeechLogger.LOG_TAG + "|" + callerLocation(), msg);
        }
    }
    
    /**
     * 打印warning信息。
     */
    public static void logW(String msg) {
        if (logLevel <= SPEECH_LOG_LEVEL_WARN || android.util.Log.isLoggable(LOG_TAG, android.util.Log.DEBUG)) {
            Log.w(SpeechLogger.LOG_TAG + "|" + callerLocation(), msg);
        }
    }
    
    /**
     * 设置当前log打印的级别。<br />
     * <br />
     * default level: {@link #SPEECH_LOG_LEVEL_OFF}
     * 
     * <p>
     * 另外，当 android.util.Log.isLoggable 对 DEBUG 级别返回 true 时（例如
     * adb shell setprop log.tag.SpeechRecognizer DEBUG），所有级别的log都会打印。
     * </p>
     * 
     * @param level
     *            设置SDK可以打印的最低log等级。
     * @see #SPEECH_LOG_LEVEL_VERBOSE
     * @see #SPEECH_LOG_LEVEL_DEBUG
     * @see #SPEECH_LOG_LEVEL_INFO
     * @see #SPEECH_LOG_LEVEL_WARN
     * @see #SPEECH_LOG_LEVEL_ERROR
     * @see #SPEECH_LOG_LEVEL_OFF
     */
    public static void setLogLevel(int level) {
        // Any int is stored: values below 0 act like VERBOSE and values above 5 act like OFF.
        SpeechLogger.logLevel = level;
    }
    
}
