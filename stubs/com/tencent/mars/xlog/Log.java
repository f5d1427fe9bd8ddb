/*
 * Stand-in for the mars xlog logging front (com.tencent.mars.xlog.Log), which is native code in the
 * real SDK. Calls go to the installed LogImp; until one is set they go to android.util.Log.
 */
package com.tencent.mars.xlog;

public class Log {

    public static final int LEVEL_VERBOSE = 0;
    public static final int LEVEL_DEBUG = 1;
    public static final int LEVEL_INFO = 2;
    public static final int LEVEL_WARNING = 3;
    public static final int LEVEL_ERROR = 4;
    public static final int LEVEL_FATAL = 5;

    /** Where the log calls go. */
    public interface LogImp {
        void log(int level, String tag, String msg);

        void appenderFlush(boolean isSync);
    }

    private static final LogImp ANDROID_LOG = new LogImp() {
        @Override
        public void log(int level, String tag, String msg) {
            android.util.Log.println(Math.min(android.util.Log.ASSERT, level + android.util.Log.VERBOSE), tag, msg);
        }

        @Override
        public void appenderFlush(boolean isSync) {
        }
    };

    private static volatile LogImp logImp = ANDROID_LOG;

    public static void setLogImp(LogImp imp) {
        logImp = imp == null ? ANDROID_LOG : imp;
    }

    public static LogImp getImpl() {
        return logImp;
    }

    public static void appenderFlush(boolean isSync) {
        logImp.appenderFlush(isSync);
    }

    private static String join(String msg, Throwable tr) {
        return tr == null ? msg : msg + "  " + android.util.Log.getStackTraceString(tr);
    }

    public static void v(String tag, String msg) {
        logImp.log(LEVEL_VERBOSE, tag, msg);
    }

    public static void v(String tag, String msg, Throwable tr) {
        logImp.log(LEVEL_VERBOSE, tag, join(msg, tr));
    }

    public static void d(String tag, String msg) {
        logImp.log(LEVEL_DEBUG, tag, msg);
    }

    public static void d(String tag, String msg, Throwable tr) {
        logImp.log(LEVEL_DEBUG, tag, join(msg, tr));
    }

    public static void i(String tag, String msg) {
        logImp.log(LEVEL_INFO, tag, msg);
    }

    public static void i(String tag, String msg, Throwable tr) {
        logImp.log(LEVEL_INFO, tag, join(msg, tr));
    }

    public static void w(String tag, String msg) {
        logImp.log(LEVEL_WARNING, tag, msg);
    }

    public static void w(String tag, String msg, Throwable tr) {
        logImp.log(LEVEL_WARNING, tag, join(msg, tr));
    }

    public static void e(String tag, String msg) {
        logImp.log(LEVEL_ERROR, tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        logImp.log(LEVEL_ERROR, tag, join(msg, tr));
    }

    public static void f(String tag, String msg) {
        logImp.log(LEVEL_FATAL, tag, msg);
    }
}
