/*
 * Watches the media store for newly added images that look like screenshots and tells registered
 * ScreenshotListener clients about each one once. mediaObserver filters each new image row by path
 * keyword, age, width and a timestamp embedded in the display name, then caches the lower-cased
 * path. Up to three triggers race to report it: a FileObserver close-after-write event, a handler
 * message after 1.5 s that needs the file to exist, and a fallback message after 9 s. takePath
 * removes the cached path atomically, so only the first trigger to arrive notifies. The class also
 * wraps server calls that report a screenshot and that read or set the auto-upload switches.
 */
package com.melvenix.android.ui.model;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.FileObserver;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.core.util.Pair;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.prefs.AccountHelper;
import com.melvenix.android.network.AsyncTaskHelper;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.DensityUtils;
import com.melvenix.android.util.ResourceUtils;
import com.melvenix.android.util.RomUtils;
import com.dornemex.eas.eclite.message.RecordScreenshotRequest;
import com.dornemex.eas.eclite.message.ReportScreenshotResponse;
import com.dornemex.eas.eclite.message.openserver.AutoUploadScreenShotResponse;
import com.dornemex.eas.eclite.message.openserver.GetUserScreenRequest;
import com.dornemex.eas.eclite.message.openserver.SetAutoUploadScreenShotRequest;
import com.dornemex.eas.eclite.message.openserver.SetUploadScreenShotResponse;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.alnedex.im.R;
import com.galvonex.common.util.FileUtils4;
import com.galvonex.log.Logger2;

import java.lang.ref.SoftReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Process-wide singleton obtained through getInstance; its listeners receive UpdateType events
 * that dispatchEvent turns into ScreenshotListener calls.
 */
public class ScreenShotModel extends WeakListenerModel<ScreenShotModel.ScreenshotListener, ScreenShotModel.UpdateType> {

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly constructed
     * instance.
     */
    private static volatile ScreenShotModel instance = null;
    /**
     * Kept as a string because onChange tests each changed URI with startsWith against it.
     */
    private static final String externalImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString();

    public enum UpdateType {
        SCREEN_SHOT,
    }

    /**
     * Lower bound, in seconds, for DATE_ADDED in isRecent; rows added before it are rejected, and
     * while it is 0 any non-negative timestamp passes.
     */
    private long startTime;

    private volatile String lastPath = "";

    private ContentResolver contentResolver;

    /**
     * getDateTaken reads DATE_TAKEN, DATE_MODIFIED and DATE_ADDED with getColumnIndexOrThrow, so
     * those columns must stay in this projection or the cursor read throws.
     */
    private static final String[] imageProjection = {
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DATE_ADDED,
            MediaStore.Images.Media.DATE_TAKEN,
            MediaStore.Images.Media.DATE_MODIFIED,
            MediaStore.Images.Media.WIDTH,
            MediaStore.Images.Media.HEIGHT
    };

    // 监听媒体库中新增的截屏图片
    ContentObserver mediaObserver = new ContentObserver(null) {

        // Lower-cased path of the last row that passed every filter; a change for that same path
        // is not added to the cache again, so it produces no second notification.
        private String lastObservedPath = null;

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            // Only URIs under the external images URI are examined; super.onChange still runs for
            // every URI.
            if (uri.toString().startsWith(externalImageUri)) {
                long now = System.currentTimeMillis() / 1000;
                Cursor cursor = null;
                try {
                    // The sort clause orders by date_added descending and appends a limit of 1, so
                    // only the newest row for the changed URI is read.
                    cursor = contentResolver.query(uri, imageProjection, null, null, "date_added desc limit 1");

                    if (cursor != null && cursor.moveToFirst()) {
                        String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                        long dateAdded = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED));
                        String mNoExtensionName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
                        // Width stays 0 when the column is missing, and isScreenWidthMatch treats
                        // 0 as a match.
                        int width = 0;
                        int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.WIDTH);
                        if (columnIndex >= 0) {
                            width = cursor.getInt(columnIndex);
                        }

                        // All four checks must pass: a screenshot keyword in the path, added no
                        // more than 10 s ago, full screen width, and a date in the display name
                        // within 10 s of DATE_ADDED.
                        if (isScreenshotName(path) && isRecent(now, dateAdded) && isScreenWidthMatch(width)
                                && matchesDateInName(mNoExtensionName, dateAdded)) {
                            // When the file name taken from the path differs from DISPLAY_NAME,
                            // every occurrence of that name in the path is replaced with the
                            // display name.
                            String oldNameNoExt = FileUtils4.getFileName(path);
                            if (!TextUtils.isEmpty(oldNameNoExt) && !TextUtils.equals(oldNameNoExt, mNoExtensionName)) {
                                path = path.replace(oldNameNoExt, mNoExtensionName);
                            }
                            String pathLowerCase = path.toLowerCase();
                            // Milliseconds from getDateTaken; it travels with each message and
                            // reaches dispatchEvent as the second argument.
                            long dateTaken = getDateTaken(cursor);
                            // The path is already waiting in the cache, so only the 100 message is
                            // sent, at once; it reports the file if it exists and then removes the
                            // path.
                            if (containsPath(pathLowerCase)) {
                                Message msg = Message.obtain();
                                msg.what = 100;
                                Bundle bundel = new Bundle();
                                bundel.putString("path", path);
                                bundel.putLong("dateTaken", dateTaken);
                                msg.setData(bundel);
                                mUiHandler.sendMessage(msg);

                             /* 记录上次处理过的path */
                                lastObservedPath = pathLowerCase;
                                return;
                            }

                            // 同时添加FileObserver监听截屏文件写入完成
                            if (!(RomUtils.isMiui() && Build.VERSION.SDK_INT >= 30 /*Build.VERSION_CODES.R*/)) {
                                if (!containsPath(pathLowerCase)) {
                                    ScreenShotFileObserver fileObserver = new ScreenShotFileObserver(path);
                                    fileObserver.setFilePath(path);
                                    fileObserver.setUpdateType(UpdateType.SCREEN_SHOT);
                                    fileObserver.setDateTaken(dateTaken);
                                    startObserving(fileObserver);
                                }
                            }

                            // For a new path the cache entry is what lets a trigger notify; the 9
                            // s message 101 is the fallback that notifies even when the file check
                            // in message 100 failed.
                            if (!containsPath(pathLowerCase)) {
                                if (!TextUtils.equals(pathLowerCase, lastObservedPath)) {
                                    addPath(pathLowerCase);
                                }

                                Message msg = Message.obtain();
                                msg.what = 101;
                                Bundle bundel = new Bundle();
                                bundel.putString("path", path);
                                bundel.putLong("dateTaken", dateTaken);
                                msg.setData(bundel);
                                mUiHandler.sendMessageDelayed(msg, 9000);
                            }

                            /* 记录上次处理过的path */
                            lastObservedPath = pathLowerCase;

                            // Message 100 after 1.5 s reports the file once it exists, unless the
                            // FileObserver has already taken the path.
                            Message msg = Message.obtain();
                            msg.what = 100;
                            Bundle bundel = new Bundle();
                            bundel.putString("path", path);
                            bundel.putLong("dateTaken", dateTaken);
                            msg.setData(bundel);
                            mUiHandler.sendMessageDelayed(msg, 1500);
                        }
                    }
                } catch (Exception e) {
                    // Any failure while querying or reading columns ends here; it is logged and
                    // that change is dropped.
                    Logger2.debug("ScreenShotModel", "open cursor fail");
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
            // Runs after the early return too, because the finally block closes the cursor first
            // and this line is outside the try.
            super.onChange(selfChange, uri);
        }
    };

    /**
     * Soft references let the garbage collector clear an observer under memory pressure;
     * stopObserving then drops cleared entries.
     */
    private final List<SoftReference<ScreenShotFileObserver>> fileObservers = new ArrayList<>();

    /**
     * 已捕获缓存原始路径
     */
    private HashSet<String> cachedPaths;

    /**
     * context
     */
    protected Context mContext;

    private ScreenShotModel(Context context) {
        this.mContext = context;
        contentResolver = context.getContentResolver();
        // Creates the empty cache set.
        getCachedPaths().clear();
    }

    /**
     * Uses the application context, so the singleton does not hold an activity.
     */
    public static ScreenShotModel getInstance() {
        if (instance == null) {
            synchronized (ScreenShotModel.class) {
                if (instance == null) {
                    instance = new ScreenShotModel(MelvenixApplication.getContext());
                }
            }
        }
        return instance;
    }

    /**
     * Every cache accessor synchronizes on this instance because the media callback, FileObserver
     * events and handler messages can run on different threads.
     */
    private synchronized HashSet<String> getCachedPaths() {
        if (cachedPaths == null) {
            cachedPaths = new HashSet<>();
        }
        return cachedPaths;
    }

    private synchronized boolean containsPath(String path) {
        return !TextUtils.isEmpty(path) && getCachedPaths().contains(path);
    }

    /**
     * Removes the path and tells whether it was cached, in one step.
     */
    private synchronized boolean takePath(String path) {
        // Because check and removal happen together, only one of the three racing triggers sees
        // true for a given path.
        return !TextUtils.isEmpty(path) && getCachedPaths().remove(path);
    }

    private synchronized void addPath(String path) {
        if (!TextUtils.isEmpty(path)) {
            getCachedPaths().add(path);
        }
    }

    private synchronized void removePath(String path) {
        if (!TextUtils.isEmpty(path)) {
            getCachedPaths().remove(path);
        }
    }

    /**
     * Matched as substrings of the lower-cased path in isScreenshotName; the last two entries come
     * from string resources, read when the class is initialized.
     */
    private static final String[] screenshotKeywords =
            {
                    "screenshot", "screenshot", "screen_shot", "screen-shot", "screen shot",
                    "screencapture", "screen_capture", "screen-capture", "screen capture",
                    "screencap", "screen_cap", "screen-cap", "screen cap",
                    ResourceUtils.getStringById(R.string.cut_pic),
                    ResourceUtils.getStringById(R.string.screen_cut_2_pic),
            };

    @Override
    protected void dispatchEvent(ScreenshotListener client, UpdateType updateType, Object... args) {
        switch (updateType) {
            case SCREEN_SHOT:
                // A single argument means no dateTaken is known, so the listener is notified.
                if (args != null && args.length > 0) {
                    if (args.length >= 2) {
                        Logger2.debug("hh-tag", "dateTaken = " + args[1]);
                        long dateTaken = (long) args[1];
                        // With a known dateTaken the listener is notified only when
                        // MelvenixApplication.isBackgroundAt returns true for that time; -1
                        // (unknown) always passes.
                        if (dateTaken != -1 && !MelvenixApplication.isBackgroundAt(dateTaken)) {
                            break;
                        }
                    }

                    String imgPath = (String) args[0];
                    // Posted to the UI handler, so ScreenshotListener.screenshot runs there
                    // whichever thread raised the event.
                    mUiHandler.post(() -> notifyScreenshot(client, imgPath));
                }
                break;
        }
    }

    private static void notifyScreenshot(ScreenshotListener client, String imgPath) {
        client.screenshot(imgPath);
    }

    public interface ScreenshotListener {
        void screenshot(String path);
    }

    @Override
    protected void handleMessage2(Message msg) {
        switch (msg.what) {
            // Message 100, sent by onChange, reports only when the file exists on disk; in every
            // case that reaches stopObserving, the observer for the path is stopped.
            case 100:
                String path = msg.getData().getString("path");
                long dateTaken = msg.getData().getLong("dateTaken", -1);
                if (path == null || TextUtils.isEmpty(path)) {
                    return;
                }
                if (!FileUtils4.isFileExist(path)) {
                    return;
                }
                String pathLowerCase = path.toLowerCase();
                if (takePath(pathLowerCase)) {
                    notifyListeners(UpdateType.SCREEN_SHOT, path, dateTaken);
                }
                stopObserving(path);
                break;
            // Message 101 is the 9 s fallback: unlike 100 it does not check that the file exists
            // before notifying.
            case 101: {
                path = msg.getData().getString("path");
                dateTaken = msg.getData().getLong("dateTaken", -1);
                if (path == null || TextUtils.isEmpty(path)) {
                    return;
                }
                pathLowerCase = path.toLowerCase();
                if (takePath(pathLowerCase)) {
                    notifyListeners(UpdateType.SCREEN_SHOT, path, dateTaken);
                }
                stopObserving(path);
            }
            break;
        }
    }

    /**
     * Returns the later of DATE_TAKEN and DATE_MODIFIED, falls back to DATE_ADDED when that is 0,
     * and converts seconds to milliseconds.
     */
    private static long getDateTaken(Cursor cursor) {
        long dataTaken = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_TAKEN));
        long modified = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_MODIFIED));
        if (modified > dataTaken) {
            dataTaken = modified;
        }
        // If the DATE_ADDED read also fails, the value stays 0 and the method returns 0.
        if (dataTaken == 0) {
            try {
                dataTaken = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED));
            } catch (Exception ignored) {
            }
        }
        // 秒级时间戳转换为毫秒
        if (String.valueOf(dataTaken).length() < 12) {
            // Values shorter than 12 digits are taken as seconds, e.g. 1000000000 (10 digits)
            // becomes 1000000000000.
            return dataTaken * 1000L;
        }
        return dataTaken;
    }

    /**
     * Watches one screenshot file and notifies once its writer closes it, carrying the path, event
     * type and dateTaken set by onChange.
     */
    private class ScreenShotFileObserver extends FileObserver {

        private UpdateType updateType;
        private String mFilePath;
        private long dateTaken = -1;

        ScreenShotFileObserver(String imgPath) {
            super(imgPath);
        }

        @Override
        public void onEvent(int i, String paramString) {
            // The 0xFFF mask keeps the FileObserver event bits and drops higher flag bits, so
            // CLOSE_WRITE matches even with extra flags set.
            switch (i & 0xFFF) {
                case FileObserver.CLOSE_WRITE: {
                    // Notifies only when the reported path equals mFilePath exactly and the file
                    // exists; takePath prevents a second report.
                    if (!TextUtils.isEmpty(paramString) && FileUtils4.isFileExist(paramString) && TextUtils.equals(paramString, mFilePath)) {
                        String pathLowerCase = paramString.toLowerCase();
                        if (takePath(pathLowerCase)) {
                            notifyListeners(updateType, mFilePath, dateTaken);
                        }
                    }
                    // Any close-write event stops this observer, whether or not it led to a
                    // notification.
                    stopObserving(mFilePath);
                    break;
                }
                default:
                    break;
            }
        }

        public String getFilePath() {
            return mFilePath;
        }

        public void setFilePath(String mFilePath) {
            this.mFilePath = mFilePath;
        }

        public void setUpdateType(UpdateType updateType) {
            this.updateType = updateType;
        }

        public void setDateTaken(long dateTaken) {
            this.dateTaken = dateTaken;
        }
    }

    /**
     * Watching starts before the observer is listed, so stopObserving can only find observers that
     * are already active.
     */
    private void startObserving(ScreenShotFileObserver wrapper) {
        wrapper.startWatching();
        fileObservers.add(new SoftReference<>(wrapper));
    }

    /**
     * Walks the list backwards so removing an entry does not shift indices still to be visited;
     * drops cleared references and stops every observer whose path equals filePath exactly, with
     * case kept.
     */
    private void stopObserving(String filePath) {
        if (!ResourceUtils.isCollectionEmpty(fileObservers)) {
            for (int i = fileObservers.size() - 1; i >= 0; i--) {
                if (fileObservers.get(i) != null) {
                    ScreenShotFileObserver observer = fileObservers.get(i).get();
                    if (observer == null) {
                        fileObservers.remove(i);
                    } else if (observer.getFilePath().equals(filePath)) {
                        observer.stopWatching();
                        fileObservers.remove(i);
                    }
                } else {
                    fileObservers.remove(i);
                }
            }
        }

    }

    /**
     * True as soon as any keyword is a substring of the lower-cased name; an empty keyword would
     * match every name.
     */
    private boolean isScreenshotName(String name) {
        String assetName = name.toLowerCase();
        for (String s : screenshotKeywords) {
            if (assetName.contains(s)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Width 0 means the width is unknown and is accepted; otherwise the image must be exactly the
     * screen width in pixels.
     */
    private boolean isScreenWidthMatch(int width) {
        return width == 0 || DensityUtils.getScreenWidth(mContext) == width;
    }

    /**
     * Both values are in seconds: with now 1000, dateAdded 995 passes (5 s) and 989 fails (11 s).
     */
    private boolean isRecent(long now, long dateAdded) {
        return dateAdded >= startTime && now - dateAdded <= 10;
    }

    /**
     * Set once initDatePatterns has copied datePatternTable into datePatterns, so the copy happens
     * only on the first call.
     */
    private boolean datePatternsInitialized = false;
    private List<Pair<String, String>> datePatterns = new ArrayList<>();
    /**
     * Each row pairs a regex with the SimpleDateFormat pattern used to parse the text it finds;
     * rows with 8-digit dates come before the 4-digit ones, because the 4-digit regex also matches
     * the tail of an 8-digit date.
     */
    private String[][] datePatternTable = {
            {"[0-9]{4}-[0-9]{2}-[0-9]{2}-[0-9]{2}-[0-9]{2}-[0-9]{2}", "yyyy-MM-dd-HH-mm-ss"},
            {"[0-9]{4}_[0-9]{2}_[0-9]{2}_[0-9]{2}_[0-9]{2}_[0-9]{2}", "yyyy_MM_dd_HH_mm_ss"},
            {"[0-9]{8}-[0-9]{6}", "yyyyMMdd-HHmmss"},
            {"[0-9]{8}_[0-9]{6}", "yyyyMMdd_HHmmss"},
            {"[0-9]{4}-[0-9]{6}", "MMdd-HHmmss"},
            {"[0-9]{4}_[0-9]{6}", "MMdd_HHmmss"}
    };

    private void initDatePatterns() {
        if (!datePatternsInitialized) {
            for (String[] arrays : datePatternTable) {
                Pair<String, String> pair = new Pair<>(arrays[0], arrays[1]);
                datePatterns.add(pair);
            }
            datePatternsInitialized = true;
        }
    }

    /**
     * Tries each pattern in table order; the first one whose match parses to a time within 10 s of
     * addedTimestamp makes the result true, while a failed parse or a larger gap moves on to the
     * next pattern.
     */
    private boolean matchesDateInName(String name, long addedTimestamp) {
        initDatePatterns();
        for (Pair<String, String> pair : datePatterns) {
            Matcher m = Pattern.compile(pair.first).matcher(name);
            if (m.find()) {
                long tm = -1;
                String matchStr = m.group();
                SimpleDateFormat sdf = new SimpleDateFormat(pair.second);
                try {
                    Calendar sysCal = Calendar.getInstance();
                    int sysYear = sysCal.get(Calendar.YEAR);
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(sdf.parse(matchStr));
                    int year = cal.get(Calendar.YEAR);
                    // Formats without a year parse into 1970, so the year is replaced with the
                    // current one before comparing.
                    if (year == 1970 && year != sysYear) {
                        cal.set(Calendar.YEAR, sysYear);
                    }
                    // Converts to seconds in the default time zone so it can be compared with
                    // DATE_ADDED.
                    tm = cal.getTime().getTime() / 1000L;
                } catch (Exception e) {
                    Logger2.error(e.getMessage());
                }
                long dateDiffernce = Math.abs(tm - addedTimestamp);
                // tm stays -1 when parsing threw, and that pattern is then skipped.
                if (tm != -1 && dateDiffernce <= 10) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Sends a RecordScreenshotRequest with the current network and user ids off the calling
     * thread; NetClient.send fills response in run, which success then reads, and the outcome is
     * only logged.
     */
    public void reportScreenshot(String appId, String appName, String appTitle) {
        AsyncTaskHelper.execute(null, new AsyncTaskHelper.AsyncCallback<Object>() {
            ReportScreenshotResponse response = new ReportScreenshotResponse();
            @Override
            public void success(Object obj) {
                if (response.isSuccess()) {
                    Logger2.debug("reportLightAppScreenshot", "success");
                }
            }

            @Override
            public void run(Object obj) throws AbsException {
                RecordScreenshotRequest request = new RecordScreenshotRequest();
                request.setNetworkId(AccountHelper.getNetworkId());
                request.setUserId(AccountHelper.getWbUserId());
                request.setAppId(appId);
                request.setAppName(appName);
                request.setAppTitle(appTitle);
                request.setLightAppRecord(true);
                NetClient.send(request, response);
            }

            @Override
            public void fail(Object obj, AbsException e) {
                Logger2.debug("reportLightAppScreenshot", "fail");
            }
        });
    }

    /**
     * Each flag is sent as "1" or "0"; the listener may be null, otherwise it gets success, or
     * fail with the server error or the exception message.
     */
    public void setAutoUpload(boolean openSwitch, boolean hasPop, ScreenShotModel.ScreenShotListener screenShotListener) {
        AsyncTaskHelper.execute(null, new AsyncTaskHelper.AsyncCallback<Object>() {
            SetUploadScreenShotResponse response = new SetUploadScreenShotResponse();

            @Override
            public void success(Object obj) {
                if (response.isSuccess()) {
                    Logger2.debug("setAutoUploadScreenShot", "success");
                    if (screenShotListener != null) {
                        screenShotListener.success();
                    }
                } else {
                    if (screenShotListener != null) {
                        screenShotListener.fail(response.getError());
                    }
                }
            }

            @Override
            public void run(Object obj) throws AbsException {
                SetAutoUploadScreenShotRequest request = new SetAutoUploadScreenShotRequest();
                request.setOpenSwitch(openSwitch ? "1" : "0");
                request.setHasPop(hasPop ? "1" : "0");
                NetClient.send(request, response);
            }

            @Override
            public void fail(Object obj, AbsException e) {
                Logger2.debug("setAutoUploadScreenShot", "fail");
                if (screenShotListener != null) {
                    screenShotListener.fail(e.getMsg());
                }
            }
        });
    }

    /** Asks the server for the upload switches; see getAutoUpload. */
    public void setUploadListener(ScreenShotModel.ScreenShotListener screenShotListener) {
        getAutoUpload(screenShotListener);
    }

    /**
     * Asks the server for the current switches; on a successful response the listener gets
     * autoUpload with both values and then success, otherwise fail with a message.
     */
    public void getAutoUpload(ScreenShotModel.ScreenShotListener screenShotListener) {
        AsyncTaskHelper.execute(null, new AsyncTaskHelper.AsyncCallback<Object>() {

            AutoUploadScreenShotResponse response = new AutoUploadScreenShotResponse();

            @Override
            public void success(Object obj) {
                if (response.isSuccess()) {
                    Logger2.debug("getAutoUploadScreenShot", "success");
                    if (screenShotListener != null) {
                        screenShotListener.autoUpload(response.getOpenSwitch(), response.getHasPop());
                        screenShotListener.success();
                    }
                } else {
                    if (screenShotListener != null) {
                        screenShotListener.fail(response.getError());
                    }
                }
            }

            @Override
            public void run(Object obj) throws AbsException {
                NetClient.send(new GetUserScreenRequest(), response);
            }

            @Override
            public void fail(Object obj, AbsException e) {
                Logger2.debug("getAutoUploadScreenShot", "fail");
                if (screenShotListener != null) {
                    screenShotListener.fail(e.getMsg());
                }
            }
        });
    }

    /**
     * Every callback has an empty default body, so callers override only the ones they need.
     */
    public static abstract class ScreenShotListener {
        public void success() {
        }

        public void autoUpload(boolean autoUpload, boolean hasPop) {
        }

        public void fail(String msg) {
        }
    }
}
