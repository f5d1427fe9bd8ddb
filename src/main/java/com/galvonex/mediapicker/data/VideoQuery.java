/*
 * Pages through the MediaStore video table, newest capture date first, and turns each row into a
 * VideoFile. Only rows with a non-zero size and a duration strictly inside a configurable range
 * are kept. The range fields are read when queryPage asks for selection arguments, so
 * setDurationRange takes effect only if called before querying. A row whose path lacks a known
 * video extension comes back null and is left out of the page.
 */
package com.galvonex.mediapicker.data;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.mediapicker.bean.VideoFile;

/**
 * 视频分页查询器
 */
public class VideoQuery extends AbstractMediaQuery<BMediaFile> {

    /**
     * With these defaults, rows whose duration is 0 are still excluded, because the selection uses
     * strict comparisons.
     */
    private int minDuration = 0;
    private int maxDuration = Integer.MAX_VALUE;

    @Override
    protected Uri getContentUri() {
        return MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    }

    @Override
    protected String[] getProjection() {
        return new String[]{
                MediaStore.Video.Media._ID,
                MediaStore.Video.Media.DATA,
                MediaStore.Video.VideoColumns.MIME_TYPE,
                MediaStore.Video.VideoColumns.BUCKET_ID,
                MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME,
                MediaStore.Video.VideoColumns.DURATION,
                MediaStore.Video.VideoColumns.SIZE,
                MediaStore.Video.Media.DATE_TAKEN,
                MediaStore.Video.Media.DATE_MODIFIED,
        };
    }

    public void setDurationRange(int minDuration, int maxDuration) {
        this.minDuration = minDuration;
        this.maxDuration = maxDuration;
    }

    @Override
    protected String getSelection() {
        // 过滤无大小的数据，并只保留时长在范围内的视频
        return MediaStore.Video.VideoColumns.SIZE + " > 0"
                + " AND " + MediaStore.Video.VideoColumns.DURATION + " > ?"
                + " AND " + MediaStore.Video.VideoColumns.DURATION + " < ?";
    }

    /**
     * The order matches the two placeholders, lower bound first and then upper bound. Example: a
     * range of 3000 to 60000 keeps 3001 through 59999, so a video of exactly 3000 is excluded here
     * while filterValidMedia would keep it.
     */
    @Override
    protected String[] getSelectionArgs() {
        return new String[]{String.valueOf(minDuration), String.valueOf(maxDuration)};
    }

    @Override
    protected String getSortOrder() {
        // Unlike FileQuery and ImageQuery, pages here are ordered by DATE_TAKEN rather than
        // DATE_MODIFIED.
        return MediaStore.Video.Media.DATE_TAKEN + " desc";
    }

    @Override
    protected String buildLimitClause(int size, int offset) {
        return " limit " + size + " offset " + offset;
    }

    @Override
    protected BMediaFile parseCursor(Cursor cursor) {
        return buildVideoFile(cursor);
    }


    /**
     * The row id fills both the local id and the video thumbnail id; duration is stored as read,
     * without the file-based fallback that FileQuery applies.
     */
    protected BMediaFile buildVideoFile(Cursor cursor) {
        long localId = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID));
        String path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
        String mime = cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.MIME_TYPE));
        String folderId = cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.BUCKET_ID));
        String folderName = cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME));
        long duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DURATION));
        long dateToken = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DATE_TAKEN));
        long dataModify = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DATE_MODIFIED));
        long size = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.VideoColumns.SIZE));
        if (MediaFilterUtils.isVideoFile(path)) {
            VideoFile videoFile = new VideoFile();
            videoFile.setPath(path);
            videoFile.setMime(mime);
            videoFile.setFolderId(folderId);
            videoFile.setFolderName(folderName);
            videoFile.setDuration(duration);
            videoFile.setDateToken(dateToken);
            videoFile.setDataModify(dataModify);
            videoFile.setLocalId(localId);
            videoFile.setVideoThumbId(localId);
            videoFile.setSize(size);
            return videoFile;
        }
        return null;
    }

}
