package com.galvonex.checkin.utils;

import android.app.Activity;
import android.content.Context;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.alnedex.im.R;
import com.galvonex.checkin.data.DAFaceEnrollWrapper;
import com.galvonex.checkin.data.DASignFinalData;
import com.galvonex.checkin.data.PointBean;
import com.galvonex.checkin.data.database.DASignHelper;
import com.galvonex.mediapicker.manage.data.MediaPickerManager;
import com.galvonex.mediapicker.picker.builder.MediaPreviewBuilder;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.domain.StatusAttachment;
import com.melvenix.android.util.ResourceUtils;

import java.util.Collection;
import java.util.List;

/**
 * The check-in page's local files and records: sign photos, stored sign records, and the rows of
 * a composite (start/end) record list.
 */
public class CheckinFileUtils {

    /** The outcome of a file or record operation: success, its data and a tip for the user. */
    public interface FileCallback {
        void onResult(boolean isSuccess, Object data, String tips);
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return collection != null && !collection.isEmpty();
    }

    /**
     * A sign photo has been uploaded: its entry leaves the gallery's index before the caller
     * deletes the file.
     */
    public static void handleUploadedPhoto(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        Context context = MelvenixApplication.getContext();
        try {
            context.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    MediaStore.Images.Media.DATA + "=?", new String[]{path});
        } catch (RuntimeException e) {
            // No gallery entry to drop.
        }
    }

    /** Removes a sign record stored on this device; the callback gets the number of rows removed. */
    public static void deleteRecordFile(String recordId, FileCallback callback) {
        try {
            int count = new DASignHelper(MelvenixApplication.getContext(), "").delete(recordId);
            callback.onResult(true, count, null);
        } catch (RuntimeException e) {
            callback.onResult(false, null, e.getMessage());
        }
    }

    /** Shows a record's photos full screen, from the first. */
    public static void previewPhotos(Activity activity, List<StatusAttachment> photos) {
        if (!isNotEmpty(photos)) {
            return;
        }
        MediaPickerManager.getInstance().onRelease();
        MediaPreviewBuilder.from(activity)
                .anchorPosition(0)
                .maxCount(photos.size())
                .displayFileList(PhotoPathUtils.toMediaFiles(photos))
                .hideBottomBar(true)
                .showType(0)
                .enableGesture(false)
                .showCountOnSendBtn(false)
                .start();
    }

    /** The face entry shows when the group has face recognition switched on. */
    public static boolean isFaceEntryVisible(DAFaceEnrollWrapper wrapper) {
        return wrapper != null && wrapper.isOpenFaceRecognize();
    }

    /** A face counts as enrolled when the enrollment carries its data. */
    public static boolean isFaceEnrolled(DAFaceEnrollWrapper wrapper) {
        return wrapper != null && wrapper.getEnrollData() != null;
    }

    /**
     * In a composite list records alternate start (on work) and end (off work), from the first.
     */
    public static void setPointTypeByOrder(boolean start, DASignFinalData sign) {
        sign.setPointType(start ? "START" : "END");
        sign.setName(ResourceUtils.getStringById(start ? R.string.tip_point_on_work : R.string.tip_point_off_work));
    }

    /**
     * After {@code size} records a placeholder asks for the next one: a start after an even
     * count, an end after an odd one.
     */
    public static void addNextPointPlaceholder(List<DASignFinalData> list, int size, PointBean pointBean) {
        list.add(PhotoPathUtils.createPointPlaceholder(size % 2 == 0, pointBean));
    }

    /** The latest real record (placeholders have type 0), or null when there is none. */
    public static DASignFinalData getLastSignData(List<DASignFinalData> signs) {
        DASignFinalData last = null;
        if (signs != null) {
            for (DASignFinalData sign : signs) {
                if (sign != null && sign.getType() != 0 && (last == null || sign.getlTime() >= last.getlTime())) {
                    last = sign;
                }
            }
        }
        return last;
    }
}
