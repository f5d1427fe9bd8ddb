/*
 * Wraps the XLog library in a static facade that sends messages to the Android log and to daily
 * log files, filtered by one level threshold. One of the init methods must run first. It
 * configures XLog globally and builds the console, no-op and file printers and the stack-trace
 * formatters, all kept in static fields that every later call reads. Debug, warn, error and outApp
 * calls first make sure the log folder exists and trim it to its newest files. Each call then
 * formats its arguments through getInputString and prints through the printers chosen by
 * setCanPrintConsole, setCanPrint2File and printDetailInfo. The two-argument init also builds a
 * second folder's printer, which receives copies of outApp messages.
 */
package com.oppo.im.frameworks.xlogger;

import android.text.TextUtils;

import com.elvishew.xlog.LogConfiguration;
import com.elvishew.xlog.LogLevel;
import com.elvishew.xlog.XLog;
import com.elvishew.xlog.flattener.Flattener;
import com.elvishew.xlog.flattener.Flattener2;
import com.elvishew.xlog.formatter.border.BorderFormatter;
import com.elvishew.xlog.formatter.stacktrace.StackTraceFormatter;
import com.elvishew.xlog.printer.AndroidPrinter;
import com.elvishew.xlog.printer.Printer;
import com.elvishew.xlog.printer.file.FilePrinter;
import com.elvishew.xlog.printer.file.backup.BackupStrategy;
import com.elvishew.xlog.printer.file.naming.FileNameGenerator;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * All state is static and the constructor is private, so the class is used only through its static
 * methods.
 */
public class XLogger {
    /**
     * Main log folder, set by initPrinter; checkFilePrinter reads it to create or prune the folder
     * before file writes.
     */
    private static String folderPath;
    private static Printer androidPrinter;
    private static Printer filePrinter;
    /**
     * A printer whose println does nothing; swapping it into consolePrinter or realFilePrinter
     * turns that output off without null checks at the call sites.
     */
    private static Printer nullPrinter;
    /**
     * Printer for console output: androidPrinter or nullPrinter, chosen by setCanPrintConsole.
     */
    private static Printer consolePrinter;
    /**
     * Printer actually used for file output: filePrinter when file output is enabled, otherwise
     * nullPrinter.
     */
    private static Printer realFilePrinter;
    private static Printer outAppPrinter;
    /**
     * Defaults to true, so file output is live as soon as init builds the file printer; it also
     * gates every folder check.
     */
    private static boolean canPrint2File = true;
    private static String outAppfolderPath;
    private static String outAppTcAgentFolderPath;
    private static Printer outAppTcAgentPrinter;
    /**
     * Defaults to false, so v and i print nothing, and the other levels write only to file, until
     * setCanPrintConsole(true) is called.
     */
    private static boolean isCanPrintToAndroid;
    /**
     * Each level method returns early when this value is greater than its own level. For example,
     * setLevel(LogLevel.WARN) (5) drops v, d, i and outApp but keeps w and e; json, xml and
     * printStack never consult it.
     */
    private static int logLevel = LogLevel.VERBOSE;
    /**
     * Used only by printStack to render the whole call chain.
     */
    private static StackTraceFormatter stackTraceFormatter;
    /**
     * Renders the nearest caller frame without the thread name; every file write uses it.
     */
    private static StackTraceFormatter defaultFormatter;
    private static StackTraceFormatter conciseformatter;
    /**
     * Number of newest entries deleteOldFiles keeps in a folder; with 13 files, the 3 oldest by
     * last-modified time are deleted.
     */
    private static int MAX_EXISTS_SIZE = 10;
    /**
     * While false, init skips the tcAgent printer and outAppForTc prints nothing.
     */
    private static boolean outAppTcAgentTest = false;

    /**
     * Configures XLog globally with the lowest possible level, so XLog itself filters nothing and
     * logLevel alone decides. It also turns on thread info, a stack trace of depth 6 and a border,
     * and sets a border formatter that flattens those parts into one line.
     */
    private static void initXLog() {
        // 默认LOG配置 包含 logLevel tag formatters ...
        LogConfiguration config = new LogConfiguration.Builder()
                .logLevel(Integer.MIN_VALUE)
                .tag("XLogger")
                .t()
                // 边框格式化器：合并调用栈与日志信息
                .borderFormatter(
                        new BorderFormatter() {
                            @Override
                            public String format(String[] datas) {
                                // The segments arrive as thread, stack trace and message. With
                                // both of the last two present, the line becomes e.g.
                                // "(Foo.java:42) - run - hello", and the thread segment is
                                // dropped.
                                if (!TextUtils.isEmpty(datas[1]) && !TextUtils.isEmpty(datas[2])) {
                                    return datas[1] + " - " + datas[2];
                                } else if (!TextUtils.isEmpty(datas[2])) {
                                    return datas[2];
                                } else {
                                    // When the message segment is empty, this fixed fallback text
                                    // is returned even if a stack trace exists.
                                    return "日志信息不能为null";
                                }
                            }
                        }
                )
                .b()
                .st(6)
                .build();

        // 初始化配置
        XLog.init(
                config,               // 配置
                new AndroidPrinter()  // 打印器列表
        );
    }

    /**
     * An empty path returns before anything is built, leaving every printer and formatter null.
     */
    public static void init(String folderPath) {
        if (TextUtils.isEmpty(folderPath)) {
            return;
        }
        initXLog();
        androidPrinter = new AndroidPrinter();
        // The console printer starts as the Android printer, but isCanPrintToAndroid still keeps
        // all console output off until setCanPrintConsole(true).
        consolePrinter = androidPrinter;
        nullPrinter = new Printer() {
            @Override
            public void println(int level, String tag, String msg) {
            }
        };
        // Starts as the no-op printer; initPrinter replaces it with the file printer when
        // canPrint2File is set.
        realFilePrinter = nullPrinter;
        // Formatter for file lines: the nearest caller location and method name, without the
        // thread name.
        defaultFormatter = new StackTraceFormatter() {
            @Override
            public String format(StackTraceElement[] stackTraceElement) {
                return getFunctionName(stackTraceElement, false);
            }
        };
        // Full-chain formatter, used by printStack.
        stackTraceFormatter = new StackTraceFormatter() {
            @Override
            public String format(StackTraceElement[] stackTraceElement) {
                return getStackTrace(stackTraceElement);
            }
        };
        // Builds the daily file printer for folderPath and decides whether it is active.
        initPrinter(folderPath);
    }

    /**
     * Same setup as init(String), followed by a separate file printer that outApp writes its
     * copies to.
     */
    public static void init(String folderPath, String outAppfolderPath) {
        if (TextUtils.isEmpty(folderPath)) {
            return;
        }
        initXLog();
        androidPrinter = new AndroidPrinter();
        consolePrinter = androidPrinter;
        nullPrinter = new Printer() {
            @Override
            public void println(int level, String tag, String msg) {
            }
        };
        realFilePrinter = nullPrinter;
        defaultFormatter = new StackTraceFormatter() {
            @Override
            public String format(StackTraceElement[] stackTraceElement) {
                return getFunctionName(stackTraceElement, false);
            }
        };
        stackTraceFormatter = new StackTraceFormatter() {
            @Override
            public String format(StackTraceElement[] stackTraceElement) {
                return getStackTrace(stackTraceElement);
            }
        };
        // Sets up the main file printer in folderPath; the outApp folder is wired separately
        // below.
        initPrinter(folderPath, outAppfolderPath);

        // For example, "/sdcard/app" becomes "/sdcard/app/XLogger". checkFilePrinter2 reads this
        // field, so outApp needs this init to have run first.
        XLogger.outAppfolderPath = outAppfolderPath + "/XLogger";
        // The printer writes to the "/XLogger" subfolder stored above, which checkFilePrinter2
        // creates and prunes.
        outAppPrinter = initPrinter2(XLogger.outAppfolderPath, null, null);
        // The tcAgent printer writes to a "/tcAgent" folder beside the outApp one, and the path is
        // stored for outAppForTc's folder check.
        if (outAppTcAgentTest) {
            XLogger.outAppTcAgentFolderPath = outAppfolderPath + "/tcAgent";
            outAppTcAgentPrinter = initPrinter2(outAppfolderPath + "/tcAgent", null, null);
        }
    }

    //私有的构造函数
    private XLogger() {
    }

    /**
     * @param stackTrace
     * @param printThread
     * @return 获取函数名
     */
    private static String getFunctionName(StackTraceElement[] stackTrace, boolean printThread) {
        // An anonymous class's name is its enclosing class name plus "$" and a number, so cutting
        // at the last "$" gives this class's own name, which is used to skip its frames.
        String xLoggerCls = new Object() {
            public String getClassName() {
                String clzName = this.getClass().getName();//xxx$1
                return clzName.substring(0, clzName.lastIndexOf("$"));
            }
        }.getClassName();
        if (stackTrace == null) {
            return null;
        }
        String result = "";
        // Walks from the innermost frame outward. It stops at the first frame that is not native,
        // not Thread, not this class and not one of several fixed logging wrapper classes, so the
        // result names the code that called the logger.
        for (StackTraceElement st : stackTrace) {
            if (st.isNativeMethod()) {
                continue;
            }
            if (st.getClassName().equals(Thread.class.getName())) {
                continue;
            }
            if (st.getClassName().equals(xLoggerCls)) {
                continue;
            }
            if (st.getClassName().equals("com.galvonex.logsdk.YZJLog")) {
                continue;
            }

            if (st.getClassName().equals("com.galvonex.logsdk.LogManager")) {
                continue;
            }
            if (st.getClassName().equals("com.tencent.mars.xlog.Xlog")) {
                continue;
            }
            if (st.getClassName().equals("com.galvonex.web.helper.WebLogHelper")) {
                continue;
            }
            String className = st.getClassName();
            String name = className.substring(className.lastIndexOf(".") + 1);
            int index = name.lastIndexOf("$");
            if (index > 0) {
                name = name.substring(0, index);
            }
            result = getInputString("(%s.java:%s)", name, String.valueOf(st.getLineNumber()));
            // With printThread set, the current thread name is appended, e.g. "(Foo.java:42) - run
            // - Thread:main".
            if (printThread) {
                result += " - " + st.getMethodName() + " - Thread:" + Thread.currentThread().getName();
            } else {
                result += " - " + st.getMethodName();
            }
            break;
        }
        // If every frame was skipped, the result stays the empty string.
        return result;
    }

    /**
     * @param stackTraceElement
     * @return 获取代码调用栈
     */
    private static String getStackTrace(StackTraceElement[] stackTraceElement) {
        // Same own-class name trick as getFunctionName, used here to drop this class's frames from
        // the chain.
        String xLoggerCls = new Object() {
            public String getClassName() {
                String clzName = this.getClass().getName();//xxx$1
                return clzName.substring(0, clzName.lastIndexOf("$"));
            }
        }.getClassName();

        if (stackTraceElement == null) {
            return null;
        }
        StringBuffer strB = new StringBuffer();

        // Iterates from the outermost frame to the innermost, so the chain reads from entry point
        // to log call. Unlike getFunctionName, it skips only native, Thread and this class's
        // frames.
        for (int i = stackTraceElement.length - 1; i >= 0; i--) {
            StackTraceElement st = stackTraceElement[i];
            if (st.isNativeMethod()) {
                continue;
            }
            if (st.getClassName().equals(Thread.class.getName())) {
                continue;
            }
            if (st.getClassName().equals(xLoggerCls)) {
                continue;
            }
            String className = st.getClassName();
            String name = className.substring(className.lastIndexOf(".") + 1);
            if (name.lastIndexOf("$") > 0) {
                name = name.substring(0, name.lastIndexOf("$"));
            }
            // Each frame becomes e.g. "[Foo.java:42]" followed by " --> ", and the final separator
            // is cut off afterwards, giving e.g. "[Main.java:10] --> [Foo.java:42]".
            String temp = getInputString("[%s.java:%s]", name, String.valueOf(st.getLineNumber()));
            strB.append(temp);
            strB.append(" --> ");
        }
        //end with " --> "
        strB.delete(strB.length() - 5, strB.length());
        return strB.toString();
    }

    /**
     * Verbose and info output go only to the console. They return unless console output is enabled
     * and never touch the file printer or the log folder.
     */
    public static void v(String msg, Object... args) {
        if (logLevel > LogLevel.VERBOSE) {
            return;
        }
        if (!isCanPrintToAndroid) {
            return;
        }
        // Arguments are merged into the message by getInputString, so XLog receives finished text.
        String input = getInputString(msg, args);
        XLog.stackTraceFormatter(conciseformatter)
                .printers(consolePrinter)
                .v(input);
    }

    /**
     * The message is passed on unformatted, so any "%" in it is printed as is.
     */
    public static void v(String msg) {
        if (logLevel > LogLevel.VERBOSE) {
            return;
        }
        if (!isCanPrintToAndroid) {
            return;
        }
        XLog.stackTraceFormatter(conciseformatter)
                .printers(consolePrinter)
                .v(msg);
    }

    /**
     * XLog converts the object to text itself; no argument merging happens here.
     */
    public static void v(Object obj) {
        if (logLevel > LogLevel.VERBOSE) {
            return;
        }
        if (!isCanPrintToAndroid) {
            return;
        }
        XLog.stackTraceFormatter(conciseformatter)
                .printers(consolePrinter)
                .v(obj);
    }

    public static void v(Object[] objArray) {
        if (logLevel > LogLevel.VERBOSE) {
            return;
        }
        if (!isCanPrintToAndroid) {
            return;
        }
        XLog.stackTraceFormatter(conciseformatter)
                .printers(consolePrinter)
                .v(objArray);
    }

    /**
     * Error, warn and debug calls prepare the log folder, print to the console when enabled, and
     * then print to realFilePrinter, which does nothing when file output is off.
     */
    public static void e(String msg, Object... args) {
        if (logLevel > LogLevel.ERROR) {
            return;
        }
        // Runs on every call, so before the write the folder is recreated if it was removed, or
        // pruned to MAX_EXISTS_SIZE entries.
        checkFilePrinter();
        String input = getInputString(msg, args);
        if (isCanPrintToAndroid) {
            XLog.stackTraceFormatter(conciseformatter)
                    .printers(consolePrinter)
                    .e(input);
        }
        // The file copy always uses defaultFormatter, so file lines carry caller location and
        // method but never the thread name that printDetailInfo adds to console lines.
        XLog.stackTraceFormatter(defaultFormatter)
                .printers(realFilePrinter)
                .e(input);
    }

    public static void e(String msg) {
        if (logLevel > LogLevel.ERROR) {
            return;
        }
        checkFilePrinter();
        if (isCanPrintToAndroid) {
            XLog.stackTraceFormatter(conciseformatter)
                    .printers(consolePrinter)
                    .e(msg);
        }
        XLog.stackTraceFormatter(defaultFormatter)
                .printers(realFilePrinter)
                .e(msg);
    }

    public static void e(Object obj) {
        if (logLevel > LogLevel.ERROR) {
            return;
        }
        checkFilePrinter();
        if (isCanPrintToAndroid) {
            XLog.stackTraceFormatter(conciseformatter)
                    .printers(consolePrinter)
                    .e(obj);
        }
        XLog.stackTraceFormatter(defaultFormatter)
                .printers(realFilePrinter)
                .e(obj);
    }

    public static void e(Object[] objArray) {
        if (logLevel > LogLevel.ERROR) {
            return;
        }
        checkFilePrinter();
        if (isCanPrintToAndroid) {
            XLog.stackTraceFormatter(conciseformatter)
                    .printers(consolePrinter)
                    .e(objArray);
        }
        XLog.stackTraceFormatter(defaultFormatter)
                .printers(realFilePrinter)
                .e(objArray);
    }

    /**
     * Same console-only path as v, gated at INFO (4).
     */
    public static void i(String msg, Object... args) {
        if (logLevel > LogLevel.INFO) {
            return;
        }
        if (!isCanPrintToAndroid) {
            return;
        }
        String input = getInputString(msg, args);
        XLog.stackTraceFormatter(conciseformatter)
                .printers(consolePrinter)
                .i(input);
    }

    public static void i(String msg) {
        if (logLevel > LogLevel.INFO) {
            return;
        }
        if (!isCanPrintToAndroid) {
            return;
        }
        XLog.stackTraceFormatter(conciseformatter)
                .printers(consolePrinter)
                .i(msg);
    }

    public static void i(Object obj) {
        if (logLevel > LogLevel.INFO) {
            return;
        }
        if (!isCanPrintToAndroid) {
            return;
        }
        XLog.stackTraceFormatter(conciseformatter)
                .printers(consolePrinter)
                .i(obj);
    }

    public static void i(Object[] objArray) {
        if (logLevel > LogLevel.INFO) {
            return;
        }
        if (!isCanPrintToAndroid) {
            return;
        }
        XLog.stackTraceFormatter(conciseformatter)
                .printers(consolePrinter)
                .i(objArray);
    }

    /**
     * Same console-plus-file path as e, gated at DEBUG (3).
     */
    public static void d(String msg, Object... args) {
        if (logLevel > LogLevel.DEBUG) {
            return;
        }
        checkFilePrinter();
        String input = getInputString(msg, args);
        if (isCanPrintToAndroid) {
            XLog.stackTraceFormatter(conciseformatter)
                    .printers(consolePrinter)
                    .d(input);
        }
        XLog.stackTraceFormatter(defaultFormatter)
                .printers(realFilePrinter)
                .d(input);
    }

    public static void d(String msg) {
        if (logLevel > LogLevel.DEBUG) {
            return;
        }
        checkFilePrinter();
        if (isCanPrintToAndroid) {
            XLog.stackTraceFormatter(conciseformatter)
                    .printers(consolePrinter)
                    .d(msg);
        }
        XLog.stackTraceFormatter(defaultFormatter)
                .printers(realFilePrinter)
                .d(msg);
    }

    public static void d(Object obj) {
        if (logLevel > LogLevel.DEBUG) {
            return;
        }
        checkFilePrinter();
        if (isCanPrintToAndroid) {
            XLog.stackTraceFormatter(conciseformatter)
                    .printers(consolePrinter)
                    .d(obj);
        }
        XLog.stackTraceFormatter(defaultFormatter)
                .printers(realFilePrinter)
                .d(obj);
    }

    //普通信令日志外存文件夹
    public static void outApp(String msg, Object... args) {
        // Logs at debug level to three places: the console, the main file and the outApp folder.
        // Both folders are checked first, and checkFilePrinter2 needs the two-argument init to
        // have run.
        if (logLevel > LogLevel.DEBUG) {
            return;
        }
        checkFilePrinter();
        checkFilePrinter2();
        String input = getInputString(msg, args);
        if (isCanPrintToAndroid) {
            XLog.stackTraceFormatter(conciseformatter)
                    .printers(consolePrinter)
                    .d(input);
        }
        XLog.stackTraceFormatter(defaultFormatter)
                .printers(realFilePrinter)
                .d(input);
        // The third copy goes to outAppPrinter, which writes daily files in outAppfolderPath
        // whether or not file output is switched off; only its folder check depends on
        // canPrint2File.
        XLog.stackTraceFormatter(defaultFormatter)
                .printers(outAppPrinter)
                .d(input);
    }

    //tcAgent日志外存文件夹
    public static void outAppForTc(String msg, Object... args) {
        // Writes only to the tcAgent folder, never to the console or the main file, and does
        // nothing while outAppTcAgentTest is false.
        if (logLevel > LogLevel.DEBUG) {
            return;
        }
        if (outAppTcAgentTest) {
            checkFilePrinter(outAppTcAgentFolderPath);
        }
        if (outAppTcAgentTest) {
            String input = getInputString(msg, args);
            XLog.stackTraceFormatter(defaultFormatter)
                    .printers(outAppTcAgentPrinter)
                    .d(input);
        }
    }

    /**
     * Unformatted variant of the tcAgent write, with the same flag checks.
     */
    public static void outAppForTc(String msg) {
        if (logLevel > LogLevel.DEBUG) {
            return;
        }
        if (outAppTcAgentTest) {
            checkFilePrinter(outAppTcAgentFolderPath);
        }
        if (outAppTcAgentTest) {
            XLog.stackTraceFormatter(defaultFormatter)
                    .printers(outAppTcAgentPrinter)
                    .d(msg);
        }
    }

    //普通信令日志外存文件夹
    public static void outApp(String msg) {
        // Same three destinations as the formatted outApp, with the message passed unformatted.
        if (logLevel > LogLevel.DEBUG) {
            return;
        }
        checkFilePrinter();
        checkFilePrinter2();
        if (isCanPrintToAndroid) {
            XLog.stackTraceFormatter(conciseformatter)
                    .printers(consolePrinter)
                    .d(msg);
        }
        XLog.stackTraceFormatter(defaultFormatter)
                .printers(realFilePrinter)
                .d(msg);
        XLog.stackTraceFormatter(defaultFormatter)
                .printers(outAppPrinter)
                .d(msg);
    }

    /**
     * Arrays are converted to text by XLog, then sent to the console and file like the other debug
     * calls.
     */
    public static void d(Object[] objArray) {
        if (logLevel > LogLevel.DEBUG) {
            return;
        }
        checkFilePrinter();
        if (isCanPrintToAndroid) {
            XLog.stackTraceFormatter(conciseformatter)
                    .printers(consolePrinter)
                    .d(objArray);
        }
        XLog.stackTraceFormatter(defaultFormatter)
                .printers(realFilePrinter)
                .d(objArray);
    }

    /**
     * Warn level: a threshold set to ERROR (6) makes this return early.
     */
    public static void w(String msg, Object... args) {
        if (logLevel > LogLevel.WARN) {
            return;
        }

        checkFilePrinter();
        String input = getInputString(msg, args);
        if (isCanPrintToAndroid) {
            XLog.stackTraceFormatter(conciseformatter)
                    .printers(consolePrinter)
                    .w(input);
        }

        XLog.stackTraceFormatter(defaultFormatter)
                .printers(realFilePrinter)
                .w(input);
    }

    public static void w(String msg) {
        if (logLevel > LogLevel.WARN) {
            return;
        }
        checkFilePrinter();
        if (isCanPrintToAndroid) {
            XLog.stackTraceFormatter(conciseformatter)
                    .printers(consolePrinter)
                    .w(msg);
        }

        XLog.stackTraceFormatter(defaultFormatter)
                .printers(realFilePrinter)
                .w(msg);
    }

    public static void w(Object obj) {
        if (logLevel > LogLevel.WARN) {
            return;
        }
        checkFilePrinter();
        if (isCanPrintToAndroid) {
            XLog.stackTraceFormatter(conciseformatter)
                    .printers(consolePrinter)
                    .w(obj);
        }
        XLog.stackTraceFormatter(defaultFormatter)
                .printers(realFilePrinter)
                .w(obj);
    }

    public static void w(Object[] objArray) {
        if (logLevel > LogLevel.WARN) {
            return;
        }
        checkFilePrinter();
        if (isCanPrintToAndroid) {
            XLog.stackTraceFormatter(conciseformatter)
                    .printers(consolePrinter)
                    .w(objArray);
        }
        XLog.stackTraceFormatter(defaultFormatter)
                .printers(realFilePrinter)
                .w(objArray);
    }

    /**
     * Not gated by logLevel. XLog pretty-prints the JSON, and any exception raised while
     * formatting or printing is caught and logged through e instead of propagating.
     */
    public static void json(String jsonStr) {
        checkFilePrinter();
        try {
            if (isCanPrintToAndroid) {
                XLog.stackTraceFormatter(conciseformatter)
                        .printers(consolePrinter)
                        .json(jsonStr);
            }

            XLog.stackTraceFormatter(defaultFormatter)
                    .printers(realFilePrinter)
                    .json(jsonStr);
        } catch (Exception e) {
            // Going through e means the failure passes the same ERROR threshold and folder check
            // as any error log.
            e("jsonStr format error : " + e.toString());
        }
    }

    /**
     * Same flow as json, but for XML text.
     */
    public static void xml(String xmlStr) {
        checkFilePrinter();
        try {
            if (isCanPrintToAndroid) {
                XLog.stackTraceFormatter(conciseformatter)
                        .printers(consolePrinter)
                        .xml(xmlStr);
            }
            XLog.stackTraceFormatter(defaultFormatter)
                    .printers(realFilePrinter)
                    .xml(xmlStr);
        } catch (Exception e) {
            e("xmlStr format error : " + e.toString());
        }
    }

    /**
     * Prints the whole call chain from getStackTrace at debug level to the console only, without
     * checking logLevel; the tag argument becomes the message text.
     */
    public static void printStack(String tag) {
        if (isCanPrintToAndroid) {
            XLog.stackTraceFormatter(stackTraceFormatter)
                    .printers(consolePrinter)
                    .d(tag);
        }
    }

    /**
     * Builds the main file printer. Each file is named by the yyyy-MM-dd pattern plus ".log".
     * Because isFileNameChangeable returns true, FilePrinter asks for the name again on each
     * write, so output moves to a new file when the date changes.
     */
    private static void initPrinter(String folderPath, FileNameGenerator fileNameGenerator, Flattener flattener) {
        XLogger.folderPath = folderPath;
        FilePrinter.Builder builder = new FilePrinter.Builder(folderPath);
        builder.backupStrategy(new BackupStrategy() {
            @Override
            public boolean shouldBackup(File file) {
                return false;
            }
        });
        //自定义日志文件名
        if (fileNameGenerator == null) {
            builder.fileNameGenerator(
                    new FileNameGenerator() {
                        @Override
                        public String generateFileName(int logLevel, long timestamp) {
                            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");//设置日期格式
                            return df.format(new Date(timestamp)) + ".log";
                        }
                        @Override
                        public boolean isFileNameChangeable() {
                            return true;
                        }
                    }
            );
        } else {
            builder.fileNameGenerator(fileNameGenerator);
        }

        // 格式化日志信息
        if (flattener == null) {
            builder.flattener(
                    new Flattener2() {
                        @Override
                        public CharSequence flatten(long timeMillis, int level, String tag, String message) {
                            // Each line looks like "yyyy-MM-dd HH:mm:ss:SSS DEBUG/XLogger -
                            // (Foo.java:42) - run - hello". The tag comes from the XLog
                            // configuration, and the message already carries the border-formatted
                            // caller.
                            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");//设置日期格式
                            String format = df.format(new Date(timeMillis));
                            return format
                                    + ' '
                                    + LogLevel.getLevelName(level)//日志级别
                                    + '/'
                                    + tag
                                    + " - "
                                    + message;
                        }
                    }
            );
        } else {
            // A caller-supplied Flattener replaces the default line layout.
            builder.logFlattener(flattener);
        }

        // filePrinter is kept even when file output is off, so setCanPrint2File(true) can switch
        // to it later.
        filePrinter = builder.build();
        // The file printer becomes active at once only when canPrint2File is set.
        realFilePrinter = canPrint2File ? filePrinter : nullPrinter;
    }

    /**
     * Builds an independent file printer with the same daily naming and line layout as
     * initPrinter. It returns the printer and leaves folderPath, filePrinter and realFilePrinter
     * untouched.
     */
    private static Printer initPrinter2(String folderPath, FileNameGenerator fileNameGenerator, Flattener flattener) {
        FilePrinter.Builder builder = new FilePrinter.Builder(folderPath);
        builder.backupStrategy(new BackupStrategy() {
            @Override
            public boolean shouldBackup(File file) {
                return false;
            }
        });
        //自定义日志文件名
        if (fileNameGenerator == null) {
            builder.fileNameGenerator(
                    new FileNameGenerator() {
                        @Override
                        public String generateFileName(int logLevel, long timestamp) {
                            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");//设置日期格式
                            return df.format(new Date(timestamp)) + ".log";
                        }
                        @Override
                        public boolean isFileNameChangeable() {
                            return true;
                        }
                    }
            );
        } else {
            builder.fileNameGenerator(fileNameGenerator);
        }

        // 格式化日志信息
        if (flattener == null) {
            builder.flattener(
                    new Flattener2() {
                        @Override
                        public CharSequence flatten(long timeMillis, int level, String tag, String message) {
                            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");//设置日期格式
                            String format = df.format(new Date(timeMillis));
                            return format
                                    + ' '
                                    + LogLevel.getLevelName(level)//日志级别
                                    + '/'
                                    + tag
                                    + " - "
                                    + message;
                        }
                    }
            );
        } else {
            builder.logFlattener(flattener);
        }
        return builder.build();
    }

    /**
     * Main file printer with the default file naming and line layout.
     */
    private static void initPrinter(String folderPath) {
        initPrinter(folderPath, null, null);
    }

    /**
     * Sets up only the main printer in folderPath; the second path is handled by the caller.
     */
    private static void initPrinter(String folderPath, String outAppfolderPath) {
        initPrinter(folderPath, null, null);
    }

    /**
     * Merges a message and its arguments into one string. With no arguments the format is returned
     * as is; otherwise String.format is tried and its result kept when it changes the text. For
     * example, ("id=%d", 5) gives "id=5". ("login failed", err) does not change under
     * String.format, so it goes to parseInputString and gives "login failed: " plus err.
     */
    private static String getInputString(String format, Object... args) {
        // A null format yields fixed text instead of failing.
        if (format == null) {
            return "null log format";
        }

        if (args == null || args.length == 0) {
            return format;
        }

        String formated;
        try {
            formated = String.format(format, args);
        } catch (Exception e) {
            formated = format;
        }

        if (format.equals(formated)) {
            return parseInputString(format, args);
        } else {
            return formated;
        }
    }

    /**
     * A format starting with "im-" and having at least two arguments treats the first argument as
     * a nested format for the rest. For example, ("im-chat", "uid=%s", 7) gives "im-chat uid=7".
     * If the nested format does not change, the remaining arguments are appended: ("im-chat",
     * "sent", 7) gives "im-chat: 7".
     */
    private static String parseInputString(String format, Object... args) {
        if (args.length >= 2 && format.startsWith("im-")) {
            final String nextFormat = args[0].toString();
            final Object[] nextArgs = Arrays.copyOfRange(args, 1, args.length);

            String formated;
            try {
                formated = String.format(nextFormat, nextArgs);
            } catch (Exception e) {
                formated = nextFormat;
            }

            if (nextFormat.equals(formated)) {
                return appendInputString(format, nextArgs);
            } else {
                return format + " " + formated;
            }
        } else {
            return appendInputString(format, args);
        }
    }

    /**
     * Appends each non-null argument after ": ", skipping nulls, so ("done", null, 3) gives "done:
     * 3".
     */
    private static String appendInputString(String format, Object... args) {
        StringBuilder builder = new StringBuilder();
        builder.append(format);

        for (Object arg : args) {
            if (arg != null) {
                builder.append(": ").append(arg.toString());
            }
        }
        return builder.toString();
    }

    /**
     * 设置log输出级别
     * <p>
     * <p>
     * LogLevel.VERBOSE = 2; int
     * LogLevel.DEBUG   = 3; int
     * LogLevel.INFO    = 4; int
     * LogLevel.WARN    = 5; int
     * LogLevel.ERROR   = 6; int
     */
    public static void setLevel(int level) {
        // Takes effect on the next call. Any value above ERROR (6) silences every level method,
        // while json, xml and printStack still print.
        logLevel = level;
    }

    /**
     * @param isCanPrintConsole 是否可以打印到控制台
     */
    public static void setCanPrintConsole(boolean isCanPrintConsole) {
        // Sets the flag and swaps consolePrinter together, so the two always agree.
        isCanPrintToAndroid = isCanPrintConsole;
        if (isCanPrintToAndroid) {
            consolePrinter = androidPrinter;
        } else {
            consolePrinter = nullPrinter;
        }
    }

    /**
     * @param isDetail 是否打印详细信息
     */
    public static void printDetailInfo(boolean isDetail) {
        if (isDetail) {
            conciseformatter = new StackTraceFormatter() {
                @Override
                public String format(StackTraceElement[] stackTraceElement) {
                    return getFunctionName(stackTraceElement, true);
                }
            };
        } else {
            conciseformatter = defaultFormatter;
        }
    }

    /**
     * 启动或者关闭 PrintToFile
     */
    public static void setCanPrint2File(boolean can) {
        // Falls back to nullPrinter while filePrinter has not been built, e.g. before init. In
        // that case, enabling takes effect only when initPrinter later reads canPrint2File.
        canPrint2File = can;
        if (can && filePrinter != null) {
            realFilePrinter = filePrinter;
        } else {
            realFilePrinter = nullPrinter;
        }
    }

    /**
     * Skipped entirely when file output is off. Otherwise it creates the main folder when missing
     * so FilePrinter can write, or prunes it when present; folderPath must have been set by init.
     */
    private static void checkFilePrinter() {
        if (!canPrint2File) {
            return;
        }
        File folder = new File(folderPath);
        if (!folder.exists()) {
            folder.mkdirs();
        } else {
            deleteOldFiles(folder);
        }
    }

    /**
     * Same check for any given folder; outAppForTc passes the tcAgent path.
     */
    private static void checkFilePrinter(String floderStr) {
        if (!canPrint2File) {
            return;
        }
        File folder = new File(floderStr);
        if (!folder.exists()) {
            folder.mkdirs();
        } else {
            deleteOldFiles(folder);
        }
    }

    /**
     * Same check for the outApp folder stored by the two-argument init.
     */
    private static void checkFilePrinter2() {
        if (!canPrint2File) {
            return;
        }
        File folder = new File(outAppfolderPath);
        if (!folder.exists()) {
            folder.mkdirs();
        } else {
            deleteOldFiles(folder);
        }
    }

    /**
     * Keeps only the MAX_EXISTS_SIZE most recently modified entries, subfolders included. Nothing
     * happens at 10 or fewer. With 12, the list is sorted newest first and indexes 10 and 11, the
     * two oldest, are deleted. A null listing, such as for a path that is not a directory, ends
     * the call.
     */
    private static void deleteOldFiles(File folder) {
        List<FileInfo> list = new ArrayList<>();
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        if (files.length <= MAX_EXISTS_SIZE) {
            return;
        }
        for (File f : files) {
            if (f.exists()) {
                long lastModified = f.lastModified();
                FileInfo fileInfo = new FileInfo();
                fileInfo.file = f;
                fileInfo.lastModified = lastModified;
                list.add(fileInfo);
            }
        }
        Collections.sort(list, new FileComparator());
        for (int i = 0, len = list.size(); i < len; i++) {
            if (i >= MAX_EXISTS_SIZE) {
                File f = list.get(i).file;
                if (f.exists()) {
                    f.delete();
                }
            }
        }
    }

    /**
     * Pairs a file with its last-modified time, read once per file before sorting.
     */
    private static class FileInfo {
        private File file;
        private long lastModified;
    }

    private static class FileComparator implements Comparator<FileInfo> {
        @Override
        public int compare(FileInfo f1, FileInfo f2) {
            // The arguments are swapped so the sort is descending: newest first, with the oldest
            // at the end of the list.
            return Long.compare(f2.lastModified, f1.lastModified);
        }
    }

}
