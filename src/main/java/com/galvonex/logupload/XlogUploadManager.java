/*
 * Gathers the app's xlog files and crash files into one zip and uploads it, either on its own once
 * a day over Wi-Fi or when the user asks. Each upload path does its work off the caller's thread.
 * There, collectLogFiles resets today's file names and picks files from the main-process and
 * imservice log directories, plus the internal log directory when storage permission is granted.
 * It adds crash files and zips everything into logZip.zip. After a successful upload the date and
 * today's names are saved to AppPrefs, and the saved names become the lower bound for the next
 * daily collection. After each attempt, success or failure, the zip is deleted.
 */
package com.galvonex.logupload;

import android.Manifest;
import android.content.Context;
import android.util.Log;
import android.view.View;

import androidx.core.content.PermissionChecker;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.network.AsyncTaskHelper;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.CrashHandler;
import com.melvenix.android.util.LoadingDialogHelper;
import com.melvenix.android.util.toast.ToastHelper;
import com.dornemex.eas.eclite.message.UploadLogFileRequest;
import com.dornemex.eas.eclite.ui.utils.DateUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.ZipUtils;
import com.alnedex.im.R;
import com.alnedex.im.tcAgent.tracking.AnalyticsTracker;
import com.galvonex.config.EnvConfig;
import com.galvonex.log.Logger2;
import com.galvonex.log.XlogManager;
import com.galvonex.log.XlogPaths;
import com.galvonex.network.NetworkInfoUtil;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.utils.AsyncUtils;
import com.galvonex.utils.dialog.DialogUtils;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;

public class XlogUploadManager {
    private final String TAG = "UploadXLogLocalFileManager";

    private static volatile XlogUploadManager instance;

    /**
     * Today's imservice file name, "<clientId>_<compact date>.xlog"; it is saved to prefs after a
     * successful upload.
     */
    private String xlogFileName;

    /**
     * Today's file name for other processes; its "oppo_" prefix matches the prefix XlogManager
     * gives to processes without a colon in their name.
     */
    private String oppoFileName;

    /**
     * 判断当前的是否超过一天
     */
    private final long logExpireMillis = 24 * 3600 * 1000;

    private XlogUploadManager() {
        // Both names carry today's compact date, set when the singleton is built and again at each
        // collection. Files whose names sort below these are treated as belonging to earlier days,
        // so these names are also the upper bound in the filter methods.
        xlogFileName = EnvConfig.getClientId() + "_" + DateUtils.format2(new Date(), DateUtils.compactDateFormat) + ".xlog";
        oppoFileName = "oppo_" + EnvConfig.getClientId() + "_" + DateUtils.format2(new Date(), DateUtils.compactDateFormat) + ".xlog";
    }


    /**
     * The null check runs outside the lock and is repeated inside it, so two threads arriving
     * together build only one instance.
     */
    public static XlogUploadManager getInstance() {
        if (instance == null) {
            synchronized (XlogUploadManager.class) {
                if (instance == null) {
                    instance = new XlogUploadManager();
                }
            }
        }
        return instance;
    }

    /**
     * 检测是否需要上传日志
     * 只有 当天 还没有上传日志才会 进行上传操作
     */
    public void uploadLogIfWifi(Context ctx) {
        // Both checks run on the caller's thread; the upload goes ahead only if no upload date
        // saved today and Wi-Fi is connected.
        if (needsUploadToday() && NetworkInfoUtil.isWifi(ctx)) {
            AsyncTaskHelper.runAsync(null, new AsyncTaskHelper.AsyncCallback<Object>() {

                @Override
                public void success(Object result) {
                }

                @Override
                public void run(Object param) throws AbsException {
                    // false selects only files from the last uploaded one up to, but not
                    // including, today's still-growing file; unlike the manual paths, no flush
                    // happens first.
                    File file = collectLogFiles(false);
                    // A null or empty zip leaves the prefs unchanged, so the next call on the same
                    // day tries again.
                    if (file != null && file.length() > 0) {
                        UploadLogFileRequest request = new UploadLogFileRequest(null);
                        List<String> list = new ArrayList<>();
                        list.add(file.getPath());
                        request.setmFilePaths(list);
                        // Log type 0, the same as uploadLogAsync sends; uploadLog sends 1.
                        request.setLogType(0);
                        Response response = NetManager.getInstance().executeSync(request);
                        if (response.isSuccess()) {
                            // Saving today's date makes needsUploadToday false for the rest of the
                            // day, and the saved names set where the next filtered collection
                            // starts.
                            AppPrefs.setXLogFileSendUpdateTime(DateUtils.getCurrentDate());
                            AppPrefs.setXlogFileLastUploadFile(xlogFileName);
                            AppPrefs.setMainProcessXlogFileLastUploadFile(oppoFileName);
                            deleteZipFile();
                        } else {
                            // After a failure the zip is deleted but the prefs stay as they were,
                            // so a later call can retry.
                            removeZipFile();
                        }
                    }

                }

                @Override
                public void fail(Object param, AbsException exception) {

                }
            });

        }
    }
    /**
     * The loading dialog is shown here on the caller's thread; the collecting and upload happen in
     * run.
     */
    public void uploadLog(Context ctx, long reportTime) {

        LoadingDialogHelper.getInstance().showLoading(ctx, "");
        AsyncTaskHelper.runAsync(null, new AsyncTaskHelper.AsyncCallback<Object>() {
            // Carries the result from run to success. It stays null when there was no non-empty
            // zip, and then success only dismisses the loading dialog.
            Response response = null;

            @Override
            public void success(Object result) {
                LoadingDialogHelper.getInstance().dismissLoading();
                if (response == null) {
                    return;
                }
                if (response.isSuccess()) {
                    ToastHelper.INSTANCE.showMessage(ctx.getResources().getString(R.string.xlog_upload_success), ctx, true);
                } else {
                    // With no error object no message is shown.
                    if (response.getError() != null) {
                        ToastHelper.INSTANCE.showShortMessage(response.getError().getErrorMessage(), ctx);
                    }
                }
            }

            @Override
            public void run(Object param) throws AbsException {
                // A synchronous flush so buffered lines are in the files before they are zipped.
                XlogManager.getInstance().appenderFlush(true);
                // true collects every matching file, including today's.
                File file = collectLogFiles(true);
                if (file != null && file.length() > 0) {
                    UploadLogFileRequest request = new UploadLogFileRequest(null);
                    List<String> list = new ArrayList<>();
                    list.add(file.getPath());
                    request.setmFilePaths(list);
                    request.setLogType(1);
                    response = NetManager.getInstance().executeSync(request);
                    if (response.isSuccess()) {
                        AppPrefs.setXLogFileSendUpdateTime(DateUtils.getCurrentDate());
                        AppPrefs.setXlogFileLastUploadFile(xlogFileName);
                        AppPrefs.setMainProcessXlogFileLastUploadFile(oppoFileName);
                        // Only a positive reportTime is stored; uploadLogNow passes -1 to skip
                        // this.
                        if (reportTime > 0) {
                            AppPrefs.setXlogLastReportTimeFromWeb(reportTime);
                        }
                        deleteZipFile();
                    } else {
                        removeZipFile();
                    }
                }
            }

            @Override
            public void fail(Object param, AbsException exception) {
                LoadingDialogHelper.getInstance().dismissLoading();
                ToastHelper.INSTANCE.showShortMessage(exception.getMsg(), ctx);
            }
        });
    }


    /**
     * The zip is built once to show its size; confirming goes through uploadLogNow, which collects
     * again and overwrites logZip.zip.
     */
    public void uploadLogWithConfirm(Context ctx) {
        LoadingDialogHelper.getInstance().showLoading(ctx, "");
        AsyncUtils.<File>runAsync(emitter -> prepareLogFile(emitter),
                file -> showUploadConfirm(ctx, file));
    }

    private void prepareLogFile(ObservableEmitter emitter) throws Exception {
        File file = collectLogFiles(true);
        // With no zip, the loading dialog is dismissed and nothing is emitted, so the confirm
        // dialog never appears; an empty zip still goes through.
        if (file == null) {
            LoadingDialogHelper.getInstance().dismissLoading();
            return;
        }
        emitter.onNext(file);
    }

    private static void showUploadConfirm(Context ctx, File file) throws Exception {
        LoadingDialogHelper.getInstance().dismissLoading();
        // Size in MB to two decimals: 1,000,000 bytes gives 0.95367, times 100 is 95.367, which
        // rounds to 95, so 0.95.
        double fileSize = (double) Math.round(file.length() / 1024.0 / 1024.0 * 100) / 100;
        String tips = String.format(ctx.getString(R.string.xlog_upload_tips), fileSize);

        // Cancel has no listener; confirm starts the upload.
        DialogUtils.createDefaultDialog(ctx, null, tips, ctx.getString(R.string.cancel), null,
                ctx.getString(R.string.confirm), view -> startUploadFromDialog(ctx, view));
    }

    /**
     * The analytics event is recorded straight away, while the upload it started is still running
     * on another thread.
     */
    private static void startUploadFromDialog(Context ctx, View view) {
        XlogUploadManager
                .getInstance()
                .uploadLogNow(ctx);
        AnalyticsTracker.onEvent("Me", "upload log_click");
    }

    /**
     * No UI. Unlike uploadLog, a successful upload always stores tempReportTime, even when it is
     * not positive.
     */
    public void uploadLogAsync(long tempReportTime) {
        AsyncUtils.runAsync(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                XlogManager.getInstance().appenderFlush(true);
                File file = collectLogFiles(true);
                if (file != null && file.length() > 0) {
                    UploadLogFileRequest request = new UploadLogFileRequest(null);
                    List<String> list = new ArrayList<>();
                    list.add(file.getPath());
                    request.setmFilePaths(list);
                    request.setLogType(0);
                    Response response = NetManager.getInstance().executeSync(request);
                    if (response.isSuccess()) {
                        AppPrefs.setXLogFileSendUpdateTime(DateUtils.getCurrentDate());
                        AppPrefs.setXlogFileLastUploadFile(xlogFileName);
                        AppPrefs.setMainProcessXlogFileLastUploadFile(oppoFileName);
                        AppPrefs.setXlogLastReportTimeFromWeb(tempReportTime);
                        deleteZipFile();
                    } else {
                        removeZipFile();
                    }
                }
            }
        });
    }


    public void uploadLogNow(Context ctx) {
        uploadLog(ctx, -1);
    }

    /**
     * 收集所有的日志文件
     */
    private File collectLogFiles(boolean isCollectRecentLogs) {
        // The names are rebuilt at every collection, so a process that runs past midnight compares
        // against the new day.
        xlogFileName = EnvConfig.getClientId() + "_" + DateUtils.format2(new Date(), DateUtils.compactDateFormat) + ".xlog";
        oppoFileName = "oppo_" + EnvConfig.getClientId() + "_" + DateUtils.format2(new Date(), DateUtils.compactDateFormat) + ".xlog";
        try {
            // Either array may be null when its directory is missing or holds too few files.
            // ArrayUtils.addAll treats a null side as empty and copies the other side.
            File[] mainProcessFiles = collectMainProcessLogFiles(isCollectRecentLogs);
            File[] oppoProcessFiles = collectImserviceLogFiles(isCollectRecentLogs);
            File[] crashFiles = CrashHandler.getCrashFiles();
            File[] files = ArrayUtils.addAll(oppoProcessFiles, mainProcessFiles);
            // If every source is null, files stays null, the loop below throws, and the catch
            // returns null, so callers upload nothing.
            files = ArrayUtils.addAll(files, crashFiles);

            // The filter methods leave unselected slots null, so those slots are skipped.
            for (int i = 0, len = files.length; i < len; i++) {
                if (files[i] != null) {
                    Log.d("im-bug", "uploadFile = " + files[i].getAbsolutePath());
                }
            }
            //有存储权限时，额外收集内部存储目录中的日志
            if (PermissionChecker.checkSelfPermission(MelvenixApplication.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PermissionChecker.PERMISSION_GRANTED) {
                File[] xlogFiles = filterXlogFiles(XlogPaths.getInternalLogDir(MelvenixApplication.getContext()), isCollectRecentLogs);
                files = ArrayUtils.addAll(files, xlogFiles);
                File[] internalOppoFiles = filterOppoFiles(XlogPaths.getInternalLogDir(MelvenixApplication.getContext()), isCollectRecentLogs);
                files = ArrayUtils.addAll(files, internalOppoFiles);
            }
            return zipFiles(files);
        } catch (Exception e) {
            // Any failure while collecting or zipping is logged, and null is returned.
            Logger2.error(e.getMessage());
        }
        return null;
    }

    private File[] collectMainProcessLogFiles(boolean isCollectRecentLogs) {
        // Reads getLogDir + process name, the directory XlogManager opens for the main process.
        return filterOppoFiles(XlogPaths.getLogDir(MelvenixApplication.getContext()), isCollectRecentLogs);
    }

    /**
     * Returns an array as long as the directory listing, with unchosen slots null; a missing
     * directory gives null. Only names containing "oppo_" are considered.
     */
    private File[] filterOppoFiles(String path, boolean isCollectRecentLogs) {
        File directory = new File(path + MelvenixApplication.getProcessName());
        if (!directory.exists()) {
            return null;
        }

        File[] files = null;
        String lastFileName = AppPrefs.getMainProcessXlogFileLastUploadFile(); //上一次上传的日志文件名
        files = directory.listFiles();
        File[] filterFiles = new File[files.length];
        // A full collection needs at least one file; the daily path returns nothing with one file
        // or none.
        if (isCollectRecentLogs) {//全部收集
            if (files.length <= 0) {
                return null;
            }
        } else {
            if (files.length <= 1) {
                return null;
            }
        }

        for (int i = 0; i < files.length; i++) {
            File f = files[i];
            if (f.getName().contains("oppo_")) {
                if (isCollectRecentLogs) { //全部收集
                    filterFiles[i] = f;
                    continue;
                }
                // If the last upload was today's file, the range [last, today) would be empty, so
                // everything below today's name is taken instead. Otherwise with last
                // "oppo_c1_D2", today "oppo_c1_D4" and D1<D2<D3<D4, the D2 and D3 files are taken
                // and D1 and D4 are not.
                if (lastFileName.equals(oppoFileName)) {//上一次上传的日志文件即当前的日志文件
                    if (oppoFileName.compareTo(f.getName()) > 0) {
                        filterFiles[i] = f;
                    }
                } else if (lastFileName.compareTo(f.getName()) <= 0 && oppoFileName.compareTo(f.getName()) > 0) {
                    filterFiles[i] = f;
                }
            }
        }
        return filterFiles;
    }

    private File[] collectImserviceLogFiles(boolean isCollectRecentLogs) {
        return filterXlogFiles(XlogPaths.getLogDir(MelvenixApplication.getContext()), isCollectRecentLogs);
    }

    private File[] filterXlogFiles(String path, boolean isCollectRecentLogs) {
        // Matches the directory the imservice process gets in XlogManager: getLogDir +
        // "<process>:imservice".
        File directory = new File(path + MelvenixApplication.getProcessName() + ":imservice"); //com.alnedex.im:imservice
        if (!directory.exists()) {
            return null;
        }
        File[] files = null;
        String lastFileName = AppPrefs.getXlogFileLastUploadFile(); //上一次上传的日志文件名
        files = directory.listFiles();
        // Same index-aligned array and minimum file counts as filterOppoFiles.
        File[] filterFiles = new File[files.length];
        if (isCollectRecentLogs) {//全部收集
            if (files.length <= 0) {
                return null;
            }
        } else {
            if (files.length <= 1) {
                return null;
            }
        }

        for (int i = 0; i < files.length; i++) {
            File f = files[i];
            if (isCollectRecentLogs) { //全部收集
                filterFiles[i] = f;
                continue;
            }
            // Unlike filterOppoFiles there is no prefix check, so every file whose name sorts in
            // [last uploaded, today's name) is taken, the last uploaded file included.
            if (lastFileName.compareTo(f.getName()) <= 0 && xlogFileName.compareTo(f.getName()) > 0) {
                filterFiles[i] = f;
            }


        }
        return filterFiles;
    }


    /**
     * 将所有日志打包
     */
    private File zipFiles(File[] files) {
        try {
            // One fixed path is used: an older zip is deleted and recreated before zipping, so
            // each collection starts empty.
            File logZipFile = new File(XlogPaths.getLogDir(MelvenixApplication.getContext()) + "logZip.zip");
            if (!logZipFile.exists()) {
                logZipFile.createNewFile();
            } else {
                logZipFile.delete();
                logZipFile.createNewFile();
            }
            ZipUtils.zip(files, logZipFile);
            // Returns a new File for the same path; any exception while creating or zipping gives
            // null.
            return new File(XlogPaths.getLogDir(MelvenixApplication.getContext()) + "logZip.zip");
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns true even if delete fails; false only when an exception is thrown.
     */
    private boolean deleteZipFile() {
        try {
            File logZipFile = new File(XlogPaths.getLogDir(MelvenixApplication.getContext()) + "logZip.zip");
            if (logZipFile.exists()) {
                logZipFile.delete();
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Same deletion as deleteZipFile, but with no try and no result.
     */
    private void removeZipFile() {
        File logZipFile = new File(XlogPaths.getLogDir(MelvenixApplication.getContext()) + "logZip.zip");
        if (logZipFile.exists()) {
            logZipFile.delete();
        }
    }

    /**
     * 获取当前天是否已经上传过log
     *
     * @return true 当前天还没有上传过log
     */
    private boolean needsUploadToday() {
        String lastLoadDate;
        // A missing saved date never equals today's string, so a first run counts as not yet
        // uploaded.
        lastLoadDate = AppPrefs.getXLogFileSendUpdateTime();
        if (!DateUtils.getCurrentDate().equals(lastLoadDate)) {
            return true;
        } else {
            return false;
        }
    }
}
