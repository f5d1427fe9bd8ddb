/*
 * Pages through the shared files table for image or video rows, newest modification first, and
 * turns each row into a PictureFile or VideoFile. AbstractMediaQuery.queryPage calls the overrides
 * below to build the query, then calls parseCursor once per row and drops null results. The result
 * class is chosen by the path's extension through MediaFilterUtils, not by the MEDIA_TYPE column,
 * so a row whose extension is in neither list is discarded.
 */
package com.galvonex.mediapicker.data;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.galvonex.common.util.FileUtils;
import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.mediapicker.bean.PictureFile;
import com.galvonex.mediapicker.bean.VideoFile;

/**
 * 图片/视频分页查询器
 */
public class FileQuery extends AbstractMediaQuery<BMediaFile> {
    @Override
    protected Uri getContentUri() {
        return MediaStore.Files.getContentUri("external");
    }

    @Override
    protected String[] getProjection() {
        return new String[]{
                MediaStore.Files.FileColumns._ID,
                MediaStore.Files.FileColumns.MEDIA_TYPE,
                MediaStore.Files.FileColumns.DATA,
                MediaStore.Files.FileColumns.MIME_TYPE,
                MediaStore.Files.FileColumns.BUCKET_ID,
                MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME,
                MediaStore.Files.FileColumns.DURATION,
                MediaStore.Files.FileColumns.SIZE,
                MediaStore.Files.FileColumns.DATE_MODIFIED,
                MediaStore.Files.FileColumns.DATE_TAKEN
        };
    }

    // 只查询图片和视频，并过滤无大小、mime 为空的数据
    @Override
    protected String getSelection() {
        // The two placeholders bind, in order, to MEDIA_TYPE_IMAGE and MEDIA_TYPE_VIDEO from
        // getSelectionArgs, so the two methods must change together.
        return "(" + MediaStore.Files.FileColumns.MEDIA_TYPE + "=? OR " +
                MediaStore.Files.FileColumns.MEDIA_TYPE + "=?) AND " +
                MediaStore.Files.FileColumns.SIZE + ">0 AND " + MediaStore.Files.FileColumns.MIME_TYPE + " IS NOT NULL";
    }

    @Override
    protected String[] getSelectionArgs() {
        return new String[]{
                String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE),
                String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO)
        };
    }

    @Override
    protected String getSortOrder() {
        return MediaStore.Files.FileColumns.DATE_MODIFIED + " desc";
    }

    /**
     * queryPage appends this to the sort order, so size 50 and offset 100 turn it into
     * DATE_MODIFIED desc limit 50 offset 100, which is the third page of 50 rows.
     */
    @Override
    protected String buildLimitClause(int size, int offset) {
        return " limit " + size + " offset " + offset;
    }

    @Override
    protected BMediaFile parseCursor(Cursor cursor) {
        return buildMediaFile(cursor);
    }

    /**
     * Every column read here is listed in getProjection, so getColumnIndex finds each one. Images
     * are tested first, so the video branch is reached only for paths whose extension is not an
     * image extension.
     */
    protected BMediaFile buildMediaFile(Cursor cursor) {
        long localId = cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns._ID));
        int mediaType = cursor.getInt(cursor.getColumnIndex(MediaStore.Files.FileColumns.MEDIA_TYPE));
        String path = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA));
        String mime = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.MIME_TYPE));
        String folderId = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.BUCKET_ID));
        String folderName = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME));
        long duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns.DURATION));
        long size = cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns.SIZE));
        long dateToken = cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATE_TAKEN));
        long dataModify = cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATE_MODIFIED));
        if (MediaFilterUtils.isImageFile(path)) {
            PictureFile pictureFile = new PictureFile();
            pictureFile.setPath(path);
            pictureFile.setMime(mime);
            pictureFile.setFolderId(folderId);
            pictureFile.setFolderName(folderName);
            pictureFile.setDateToken(dateToken);
            pictureFile.setDataModify(dataModify);
            pictureFile.setLocalId(localId);
            pictureFile.setSize(size);
            return pictureFile;
        } else if (MediaFilterUtils.isVideoFile(path)) {
            VideoFile videoFile = new VideoFile();
            videoFile.setPath(path);
            videoFile.setMime(mime);
            videoFile.setFolderId(folderId);
            videoFile.setFolderName(folderName);
            // Example: a stored duration of 0 and a file that FileUtils reports as 12 seconds
            // gives 12 * 1000L = 12000; the long literal keeps the multiplication in long
            // arithmetic.
            if (duration <= 0 && !TextUtils.isEmpty(path)) {
                // 媒体库中的 duration 无效时，从文件重新读取（秒转毫秒）
                duration = FileUtils.getVideoDurationSeconds(path) * 1000L;
            }
            videoFile.setDuration(duration);
            videoFile.setDateToken(dateToken);
            videoFile.setLocalId(localId);
            // The thumbnail id is the same MediaStore row id as the local id.
            videoFile.setVideoThumbId(localId);
            videoFile.setSize(size);
            return videoFile;
        }
        return null;
    }
}
