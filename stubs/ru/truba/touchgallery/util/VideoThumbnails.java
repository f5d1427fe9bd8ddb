/*
 * Stand-in for TouchGallery's media helper (ru.truba.touchgallery, not served by a registry): finds
 * the thumbnail that the media store keeps for a video.
 */
package ru.truba.touchgallery.util;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

public final class VideoThumbnails {

    private VideoThumbnails() {
    }

    /**
     * The path of the media store's thumbnail of the video with this id, or null when it has none.
     */
    public static String getThumbnailPath(Context context, long videoId) {
        String[] projection = {MediaStore.Video.Thumbnails.DATA};
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
                projection, MediaStore.Video.Thumbnails.VIDEO_ID + "=?", new String[]{String.valueOf(videoId)}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        }
        return null;
    }
}
