/*
 * Static facade over the mars xlog Log class. Each level method forwards its tag, message and
 * optional throwable to Log.v, d, i, w or e, and the one-argument forms use the fixed tag
 * "alnedex". The short aliases (v, d, i, w, e) and synonyms such as log, writeInfo and dump only
 * delegate to those level methods, so changing a level method changes every alias built on it.
 * Channel writes and network entries go to the XlogManager singleton instead of straight to Log.
 * Where a line finally lands depends on the implementation XlogManager.init installs with
 * Log.setLogImp.
 */
package com.galvonex.log;

import com.tencent.mars.xlog.Log;

/**
 * 日志输出工具类
 */

public final class Logger2 {

    /**
     * Global switch read by logDebugIf; while it is false, logDebugMessage and logDebugIf emit
     * nothing. It is not final, so any caller can flip it at runtime.
     */
    public static boolean DEBUG = false;

    /**
     * 写入到all日志文件中
     */
    public static void writeToAllChannel(String content) {
        // Passes an empty file name, so XlogManager.writeLog formats the line with an empty field
        // between the channel and the content.
        XlogManager.getInstance().writeLog(content, "", "all");
    }


    public static void writeToChannel(String logchannel, String content) {
        XlogManager.getInstance().writeLog(content, "", logchannel);
    }

    /**
     * common network logger
     */
    public static void logNetwork(String tag, NetLogEntry entry) {
        // The tag becomes the free-text content of the network line; XlogManager replaces its
        // spaces with underscores and appends it after the entry's fields.
        XlogManager.getInstance().writeNetLog(tag, entry);
    }

    /**
     * verbose logs
     */
    public static void verbose(String tag, String message) {
        Log.v(tag, message);
    }

    public static void verbose(String tag, String message, Throwable e) {
        Log.v(tag, message, e);
    }

    public static void debug(String message) {
        Log.d("alnedex", message);
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    /**
     * 输出指定tag的dbg日志
     */
    public static void debug(String tag, String message, Throwable e) {
        Log.d(tag, message, e);
    }

    public static void info(String message) {
        Log.i("alnedex", message);
    }

    /**
     * 默认日志输出
     */

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void info(String tag, String message, Throwable e) {
        Log.i(tag, message, e);
    }

    public static void warn(String message) {
        Log.w("alnedex", message);
    }

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }

    public static void warn(String tag, String message, Throwable e) {
        Log.w(tag, message, e);
    }

    public static void error(String message) {
        Log.e("alnedex", message);
    }

    public static void error(Exception e) {
        // A null exception still produces an error line, with an empty message instead of a
        // NullPointerException.
        Log.e("alnedex", e != null ? e.toString() : "");
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }

    public static void error(String tag, String message, Throwable e) {
        Log.e(tag, message, e);
    }

    public static void logDebugMessage(String tag, String message) {
        logDebugIf(tag, message, false);
    }

    public static void logDebugIf(String tag, String message, boolean isWriteLog) {
        if (DEBUG) {
            // Debug output is sent at error level under the tag with "-debug" appended, so tag
            // "net" logs as "net-debug".
            Log.e(tag + "-debug", message);
        }
    }

    public static void dumpSilently(String tag, String message) {
    }

    public static void v(String tag, String message) {
        verbose(tag, message);
    }

    public static void v(String tag, String message, Throwable e) {
        verbose(tag, message, e);
    }

    public static void d(String message) {
        debug(message);
    }

    public static void d(String tag, String message) {
        debug(tag, message);
    }

    public static void d(String tag, String message, Throwable e) {
        debug(tag, message, e);
    }

    public static void i(String message) {
        info(message);
    }

    public static void i(String tag, String message) {
        info(tag, message);
    }

    public static void w(String message) {
        warn(message);
    }

    public static void w(String tag, String message) {
        warn(tag, message);
    }

    public static void e(String message) {
        error(message);
    }

    public static void e(Exception e) {
        error(e);
    }

    public static void e(String tag, String message) {
        error(tag, message);
    }

    public static void e(String tag, String message, Throwable e) {
        error(tag, message, e);
    }

    public static void log(String tag, String message) {
        info(tag, message);
    }

    public static void writeDebug(String tag, String message) {
        debug(tag, message);
    }

    public static void writeInfo(String tag, String message) {
        info(tag, message);
    }

    public static void debugLog(String tag, String message) {
        debug(tag, message);
    }

    public static void debugMsg(String message) {
        debug(message);
    }

    public static void dump(String tag, String message) {
        debug(tag, message);
    }

    /**
     * record, printToChannel and logToFile all route to writeToChannel, so they share its empty
     * file name and its line layout.
     */
    public static void record(String logchannel, String content) {
        writeToChannel(logchannel, content);
    }

    public static void printToChannel(String logchannel, String content) {
        writeToChannel(logchannel, content);
    }

    public static void logToFile(String logchannel, String content) {
        writeToChannel(logchannel, content);
    }
}
