/*
 * Sends the app's formatted log lines to the mars xlog native appender and can show an on-screen
 * overlay with debug text. init stores the identity fields and the context, then opens the
 * appender for the current process under a per-process log directory. setIdentity and
 * reloadDeviceId can later replace parts of that identity. writeNetLog and writeStatLog begin each
 * line with the header from buildCommonHeader, which reads clientId, userId, eId, deviceId and
 * context, so until init runs those values are null. writeNetLog and writeLog pass their lines to
 * Logger2, writeStatLog passes its line to Log.f, and the overlay is built only on the main thread
 * through mainHandler.
 */
package com.galvonex.log;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tencent.mars.xlog.Log;
import com.tencent.mars.xlog.Xlog;
import com.galvonex.network.NetworkInfoUtil;
import com.galvonex.network.NetworkTypeHelper;
import com.galvonex.logwriter.FileWriteManager;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Description:日志管理类
 */

public class XlogManager {

    /**
     * volatile makes sure the double-checked lock in getInstance hands other threads a fully built
     * object.
     */
    private static volatile XlogManager instance;

    /**
     * Identity fields are set by init, and some later by setIdentity or reloadDeviceId. They are
     * read without locking whenever a header is built; clientId is set only by init and also names
     * the appender's files.
     */
    private String userId;
    private String clientId;
    private String eId;
    private String deviceId;


    /**
     * Bound to the main looper, so a Runnable posted here runs on the UI thread whichever thread
     * posts it.
     */
    private Handler mainHandler;

    private Context context;
    /**
     * Non-null only while the overlay is on screen: showDebugOverlay sets it and the close button
     * clears it.
     */
    private TextView debugTextView;
    /**
     * Text copied into the overlay's TextView when the overlay opens.
     */
    private String debugText = "";

    private FileWriteManager fileWriteManager;

    private XlogManager() {
        mainHandler = new Handler(Looper.getMainLooper());
        fileWriteManager = FileWriteManager.getInstance();
    }

    /**
     * The null check runs outside the lock and is repeated inside it, so concurrent first
     * calls create only one instance.
     */
    public static XlogManager getInstance() {
        if (instance == null) {
            synchronized (XlogManager.class) {
                if (instance == null) {
                    instance = new XlogManager();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化 日志管理器
     */
    public void init(Context ctx, LogInitParams params) {
        // All params are stored before openXlogAppender runs, because that method reads clientId
        // to build the file-name prefix.
        this.deviceId = params.getDeviceId();
        this.context = ctx;
        this.userId = params.getUserId();
        this.clientId = params.getClientId();
        this.eId = params.geteId();
        openXlogAppender(ctx);
    }

    /**
     * Only lines built after this call carry the new values; clientId and the appender's file
     * prefix stay as init left them.
     */
    public void setIdentity(String userId, String eId, String deviceId) {
        this.userId = userId;
        this.eId = eId;
        this.deviceId = deviceId;
    }

    /**
     * 开启Xlog 系列化写日志组件
     */
    private void openXlogAppender(Context ctx) {
        try {
            // The shared C++ runtime is loaded first because marsxlog's native code depends on it.
            System.loadLibrary("stlport_shared");
            System.loadLibrary("marsxlog");
            String path = XlogPaths.getLogDir(ctx);
            // The process name is appended with no separator. A process named "app:imservice"
            // therefore logs to getLogDir(ctx) + "app:imservice", which is the directory
            // filterXlogFiles in XlogUploadManager reads.
            path = path + getProcessName(ctx);
            //日志缓存目录
            String filesDir = ctx.getFilesDir().toString() + "/AlneDexLog/xlog/";
            // The cache directory is split per process in the same way, so processes never share a
            // cache.
            filesDir = filesDir + getProcessName(ctx);
            boolean isImservice = isImserviceProcess(ctx);
            String str = null;
            // The prefix is clientId alone in the imservice process; elsewhere it is the
            // process-name suffix, "_" and clientId. A main process named "com.a" has no colon, so
            // it gets "oppo_" + clientId, the marker filterOppoFiles looks for.
            if (isImservice) {
                str = clientId;
            } else {
                str = getProcessSuffix(ctx) + "_" + clientId;
            }
            //异步
            Xlog.appenderOpen(1, 0, filesDir, path, str, "XLOG_PUBLIC_KEY_PLACEHOLDER");
            // With console output off, lines go only to the xlog files and not to logcat.
            Xlog.setConsoleLogOpen(false);
            // From here on, mars Log calls, including Log.f in writeStatLog and appenderFlush, go
            // to the native appender.
            Log.setLogImp(new Xlog());
        } catch (Exception | UnsatisfiedLinkError e) {
            // A device or host without mars' native libraries keeps the earlier implementation too.
            e.printStackTrace();
        }
    }


    /**
     * 更新日志设备Id
     */
    public void reloadDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * With sync true the call blocks until buffered lines reach the files; the upload code uses
     * this before zipping.
     */
    public void appenderFlush(boolean sync) {
        Log.appenderFlush(sync);
    }

    /**
     * Scans the running processes for this pid. If no entry matches, the result is "", and an
     * exception inside the loop falls back to the application's declared process name.
     */
    private String getProcessName(Context context) {
        int pid = android.os.Process.myPid();
        String processName = "";
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
            try {
                if (process.pid == pid) {
                    processName = process.processName;
                }
            } catch (Exception e) {
                processName = context.getApplicationInfo().processName;
            }
        }
        return processName;
    }

    /**
     * 是 imservice subprocess
     */
    private boolean isImserviceProcess(Context ctx) {
        // An empty name counts as not imservice.
        if (TextUtils.isEmpty(getProcessName(ctx))) {
            return false;
        }
        // Any name containing ":imservice" qualifies, not only names that end with it.
        if (getProcessName(ctx).contains(":imservice")) {
            return true;
        }
        return false;
    }

    /**
     * 运行中的进程名
     * ":"后面的字符串
     */
    private String getProcessSuffix(Context ctx) {
        // Returns the text after the last ":". "com.a:push" gives "push", while a name with no
        // colon, or "", gives the one-element array and so "oppo".
        String processName = getProcessName(ctx);
        String[] strings = processName.split(":");
        if (strings != null && strings.length > 1) {
            return strings[strings.length - 1];
        }
        return "oppo";
    }


    /**
     * write log to file
     */

    public boolean writeLog(String content, String fileName, String logchannel) {
        // An empty fileName becomes "", so the line never shows "null" in that slot.
        if (TextUtils.isEmpty(fileName)) {
            fileName = "";
        }
        // Layout: timestamp, channel, file name and content, separated by spaces.
        String msg = getTime() + " " + logchannel + " " + fileName + " " + content + "\n";
        try {
            // The line goes to Logger2.error under the channel tag; the method returns true
            // whatever happens.
            Logger2.error(logchannel, "write = " + msg);
        } catch (Exception e) {
            Logger2.error(logchannel, "e = " + e.getMessage());
        }
        return true;
    }

    public boolean writeNetLog(String content, NetLogEntry netLogEntry) {
        try {
            // Spaces become "_" so each field stays a single space-separated token. A null content
            // or netLogEntry throws here or below, the exception is swallowed, and nothing is
            // logged.
            content = content.replace(" ", "_");
            String msg = buildNetLogLine(netLogEntry) + content + "\n";
            Logger2.error("netF", netLogEntry.getTag() + ", write = " + msg);
        } catch (Exception e) {
        }
        return true;
    }

    /**
     * write log entry with net type as fatal log
     */
    public boolean writeStatLog(String content, LogEntry entry, int netLogType) {
        try {
            // Empty content is left as it is; buildLogPrefix writes "-" in its place.
            if (!TextUtils.isEmpty(content)) {
                content = content.replace(" ", "_");
            }
            String msg = buildLogPrefix(entry, netLogType, content) + "\n";
            // Written as a fatal-level line with an empty tag.
            Log.f("", msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;

    }


    private String getTime() {
        // A new SimpleDateFormat on each call, since that class is not thread-safe and callers can
        // be on any thread.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        String format = sdf.format(new Date());
        return format;
    }

    private String buildLogPrefix(LogEntry entry, int netType, String content) {
        // The header already ends with a space, so netType follows two spaces. For netType 2, tag
        // "login" and empty content the result is header + " 2 login - ".
        String sb = buildCommonHeader() + " " + netType + " " + entry.getTag() +
                " ";
        if (TextUtils.isEmpty(content)) {
            sb += "-";
        } else {
            sb += content;
        }
        sb += " ";
        return sb;
    }

    /**
     * 网络日志包装
     */
    private String buildNetLogLine(NetLogEntry logEntry) {
        String sb = buildCommonHeader();

        // A null entry yields only the common header.
        if (logEntry == null) return sb;
        String getUrl = logEntry.getUrl();
        String method = logEntry.getRequestMethod();
        if (method != null) {
            method = method.replace(" ", "_");
        }
        String status = logEntry.getResponseCode();
        String time = logEntry.getCostTime();
        String size = logEntry.getResponseSize();
        String extra = logEntry.getErrorMessage();

        // Fields are appended in a fixed order; null values appear as the text "null", and only
        // method has its spaces replaced.
        sb += " " + logEntry.getNetLogType();
        sb += " " + method;
        sb += " " + getUrl;
        sb += " " + status;
        sb += " " + time;
        sb += " " + size;
        sb += " " + extra;
        return sb;
    }

    //Handle log body construction
    private String buildCommonHeader() {
        // Field order: "network", clientId, OS release, app version, userId, eId, brand_model,
        // deviceId, carrier and network type. Any exception drops the whole header, not just the
        // field that failed.
        String sb = "";
        try {
            //ClientId
            sb = "network " + clientId;
            //mobile version
            sb += " " + Build.VERSION.RELEASE.replace(" ", "_");
            String appv = AppInfoUtil.getVersionName(context);
            //版本名只取"-"之前的部分
            String appVerName = appv.split("[-]")[0];
            sb += " " + appVerName;
            //UserId
            sb += " " + userId;
            //Comptid
            sb += " " + eId;
            //model
            String brand = AppInfoUtil.encodeURL(Build.BRAND);
            String model = AppInfoUtil.encodeURL(Build.MODEL);
            // Brand and model are URL-encoded, joined with "_", and any spaces left become "_".
            sb += " " + (brand + "_" + model).replace(" ", "_");
            //device id
            sb += " " + deviceId;
            //isp
            String isp = NetworkInfoUtil.getISPName(context);

            // With no carrier name, "noSim" keeps the field count fixed.
            if (TextUtils.isEmpty(isp)) {
                isp = "noSim";
            } else {
                isp = isp.replace(" ", "_");
            }
            sb += " " + isp;
            //network
            sb += " " + NetworkTypeHelper.getNetworkType(context);
        } catch (Exception e) {
            e.printStackTrace();
            // On failure callers get "" and their lines start without a header.
            return "";
        }
        // The trailing space lets callers append the next field directly.
        sb += " ";
        return sb;
    }

    /**
     * Has to run on the main thread, and adding a TYPE_APPLICATION_OVERLAY window needs the app's
     * draw-over-other-apps permission.
     */
    private void showDebugOverlay() {
        final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams
                .MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams
                .TYPE_APPLICATION_OVERLAY
                , WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        layoutParams.gravity = Gravity.TOP | Gravity.CENTER;
        final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        final View v = LayoutInflater.from(context).inflate(R.layout.debug_overlay, null);
        debugTextView = (TextView) v.findViewById(R.id.tv);
        debugTextView.setText(debugText);
        final ScrollView scrollView = (ScrollView) v.findViewById(R.id.scroll);
        // Posting defers the scroll until after layout, so the view opens scrolled to the newest
        // text at the bottom.
        debugTextView.post(new Runnable() {

            @Override
            public void run() {
                scrollView.fullScroll(View.FOCUS_DOWN);
            }
        });
        v.findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removing the view and clearing debugTextView lets showDebugOverlayAsync open a
                // new overlay later.
                windowManager.removeView(v);
                debugTextView = null;
            }
        });
        v.findViewById(R.id.btn_enlarge).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewGroup.LayoutParams params = scrollView.getLayoutParams();
                // Toggles the height in pixels: any height under 1000, including the negative
                // MATCH_PARENT and WRAP_CONTENT values, becomes 1800; otherwise it becomes 240.
                if (params.height < 1000) {
                    params.height = 1800;
                } else {
                    params.height = 240;
                }
                scrollView.setLayoutParams(params);
            }
        });
        // The view is added only after its listeners are wired.
        windowManager.addView(v, layoutParams);
    }


    public void showDebugOverlayAsync() {
        // The null check runs inside the posted Runnable on the main thread. Two quick calls then
        // run one after the other, and the second sees the view set by the first, so only one
        // overlay appears.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (debugTextView == null) {
                    showDebugOverlay();
                }
            }
        });
    }

    public void onLogEvent(String type) {
    }

}
