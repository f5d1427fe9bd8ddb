/*
 * Stand-in for the mars xlog file appender (com.tencent.mars.xlog.Xlog), native code in the real
 * SDK. It writes each log line as plain text to PREFIX_yyyyMMdd.xlog in the log directory (no
 * compression, no encryption: the public key is ignored).
 */
package com.tencent.mars.xlog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Xlog implements Log.LogImp {

    public static final int AppednerModeAsync = 0;
    public static final int AppednerModeSync = 1;

    private static final String[] LEVELS = {"V", "D", "I", "W", "E", "F"};

    private static String sLogDir;
    private static String sPrefix;
    private static int sLevel;
    private static boolean sConsole;
    private static Writer sWriter;
    private static String sFileDay;

    public static synchronized void appenderOpen(int level, int mode, String cacheDir, String logDir,
                                                 String namePrefix, String pubKey) {
        appenderClose();
        sLevel = level;
        sLogDir = logDir;
        sPrefix = namePrefix;
        new File(logDir).mkdirs();
    }

    public static synchronized void appenderClose() {
        if (sWriter != null) {
            try {
                sWriter.close();
            } catch (IOException ignored) {
            }
        }
        sWriter = null;
        sFileDay = null;
    }

    public static void setConsoleLogOpen(boolean open) {
        sConsole = open;
    }

    /** The file that lines of today go to, or null before the appender opens. */
    public static synchronized File currentFile() {
        if (sLogDir == null) {
            return null;
        }
        String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        return new File(sLogDir, sPrefix + "_" + day + ".xlog");
    }

    @Override
    public void log(int level, String tag, String msg) {
        if (sConsole) {
            android.util.Log.println(Math.min(android.util.Log.ASSERT, level + android.util.Log.VERBOSE), tag, msg);
        }
        if (level < sLevel) {
            return;
        }
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        synchronized (Xlog.class) {
            File file = currentFile();
            if (file == null) {
                return;
            }
            try {
                if (sWriter == null || !file.getName().equals(sFileDay)) {
                    if (sWriter != null) {
                        sWriter.close();
                    }
                    sWriter = new FileWriter(file, true);
                    sFileDay = file.getName();
                }
                sWriter.write("[" + LEVELS[Math.min(level, LEVELS.length - 1)] + "][" + time + "][" + tag + "] " + msg + "\n");
                sWriter.flush();
            } catch (IOException ignored) {
            }
        }
    }

    @Override
    public void appenderFlush(boolean isSync) {
        synchronized (Xlog.class) {
            if (sWriter != null) {
                try {
                    sWriter.flush();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
