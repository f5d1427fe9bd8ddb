/*
 * Records meeting audio into a per-user folder inside the plugin's log directory and prunes old
 * files. startRecording picks a free file name through uniqueFilePath, starts the engine
 * recording, then calls cleanOutdated, which deletes files asynchronously by modification time
 * across the whole log directory.
 */
package com.galvonex.meeting.audio.record;

import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.ui.utils.DateUtils;
import com.galvonex.common.util.FileUtils4;
import com.galvonex.meeting.audio.callback.AudioConfig;
import com.galvonex.utils.AsyncUtils;

import io.agora.rtc.RtcEngine;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.File;

public class RecordFileHelper {
    /**
     * Seven days in milliseconds: 7*24*60*60*1000 = 604,800,000.
     */
    private static final Long WEEK_MILLIS = 7 * 24 * 60 * 60 * 1000L;

    /**
     * 启动录音，并清理一周之前的录音
     *
     * @return 录音文件是否未与已有文件重名
     */
    public static boolean startRecording(RtcEngine rtcEngine, String uid, String meetingName, long meetingBeginTime) {
        String userRecordDir = getUserRecordDir();
        // The name ends in "__", the uid and ".aac"; stripTempSuffix later cuts this tail back to
        // a plain ".aac" name.
        String tmpName = "__" + uid + ".aac";
        String recordFile = userRecordDir + meetingName + DateUtils.formatWithLocale(meetingBeginTime, "yyMMddHHmm");
        // When the name is taken, a counter goes before the suffix: if "Name__u1.aac" exists,
        // "Name(2)__u1.aac" is tried, then "(3)".
        recordFile = uniqueFilePath(recordFile, 1, tmpName);
        rtcEngine.startAudioRecording(recordFile, 2);
        cleanOutdated();
        // Only a numbered path ends in ")" plus the suffix, so true means the first candidate was
        // free.
        return !recordFile.endsWith(")" + tmpName);
    }

    public static String stripTempSuffix(String format) {

        int i = format.lastIndexOf("__");
        if (i < 0) {
            return format;
        }
        // Cuts at the last "__": "Talk__42.aac" becomes "Talk.aac".
        return format.substring(0, i) + ".aac";
    }

    private static String uniqueFilePath(String src, int repeat, String suffix) {
        // The first attempt has no counter; the recursion stops at the first path that does not
        // exist.
        String prefix = repeat == 1 ? "" : "(" + repeat + ")";
        File file = new File(src + prefix + suffix);
        if (file.exists()) {
            return uniqueFilePath(src, ++repeat, suffix);
        }
        return file.getPath();
    }


    /**
     * 列出用户录制的会议记录
     */
    public static File[] listRecordFiles() {
        File file = new File(getUserRecordDir());
        if (file.exists() && file.isDirectory()) {
            return file.listFiles();
        }
        // Returns an empty array when the folder is missing, so callers can loop without a null
        // check.
        return new File[0];
    }

    /**
     * 清除过期的语音会议，一周之前的
     */
    public static void cleanOutdated() {
        long timeBorder = System.currentTimeMillis() - WEEK_MILLIS;
        cleanBefore(timeBorder);
    }

    public static void cleanBefore(long borderTime) {
        AsyncUtils.runAsync(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                File file = new File(AudioConfig.getInstance().getPluginHelper().getLogDir());
                deleteOlderThan(file, borderTime);
                emitter.onComplete();
            }
        });
    }

    private static void deleteOlderThan(File file, long borderTime) {
        if (!file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            // listFiles gives null for an unreadable or vanished directory.
            File[] children = file.listFiles();
            for (File child : children != null ? children : new File[0]) {
                deleteOlderThan(child, borderTime);
            }
        } else {
            long lastModified = file.lastModified();
            // Only regular files are deleted; directories are kept even when they end up empty.
            if (lastModified < borderTime) {
                FileUtils4.deleteFile(file);
            }
        }
    }


    private static String getUserRecordDir() {
        File dir = new File(AudioConfig.getInstance().getPluginHelper().getLogDir(), Me.get().getUserId());
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The trailing separator lets callers add a file name by plain concatenation.
        return dir.getAbsolutePath() + File.separator;
    }
}
