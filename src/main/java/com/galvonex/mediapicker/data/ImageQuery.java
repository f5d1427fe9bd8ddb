/*
 * Pages through the MediaStore image table, newest modification first, and turns each row with a
 * known image extension into a PictureFile. Rows of zero size are excluded by the query itself. A
 * row whose path extension is not in the image list comes back null from parseCursor, and
 * queryPage leaves it out, so a page can hold fewer than size entries.
 */
package com.galvonex.mediapicker.data;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.mediapicker.bean.PictureFile;

/**
 * 图片分页查询器
 */
public class ImageQuery extends AbstractMediaQuery<BMediaFile> {

    @Override
    protected Uri getContentUri() {
        return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    }

    @Override
    protected String[] getProjection() {
        return new String[]{
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DATA,
                MediaStore.Images.ImageColumns.MIME_TYPE,
                MediaStore.Images.ImageColumns.BUCKET_ID,
                MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
                MediaStore.Images.ImageColumns.SIZE,
                MediaStore.Images.Media.DATE_TAKEN,
                MediaStore.Images.Media.DATE_MODIFIED

        };
    }

    @Override
    protected String getSelection() {
        // No placeholders are used, which is why getSelectionArgs returns null.
        return MediaStore.Images.ImageColumns.SIZE + " > 0";
    }

    @Override
    protected String[] getSelectionArgs() {
        return null;
    }

    @Override
    protected String getSortOrder() {
        return MediaStore.Images.Media.DATE_MODIFIED + " desc";
    }

    /**
     * Example: size 30 and offset 0 yield DATE_MODIFIED desc limit 30 offset 0, the 30 most
     * recently modified images.
     */
    @Override
    protected String buildLimitClause(int size, int offset) {
        return " limit " + size + " offset " + offset;
    }


    @Override
    protected BMediaFile parseCursor(Cursor cursor) {
        return buildImageFile(cursor);
    }


    /**
     * The extension check on DATA is the only filter applied after the query; mime, bucket, size
     * and both dates are copied exactly as the cursor returns them.
     */
    protected BMediaFile buildImageFile(Cursor cursor) {
        long localId = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID));
        String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
        String mime = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.MIME_TYPE));
        String folderId = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_ID));
        String folderName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME));
        long dateToken = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN));

        long size = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns.SIZE));
        long dataModify = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED));

        if (MediaFilterUtils.isImageFile(path)) {
            PictureFile pictureFile = new PictureFile();
            pictureFile.setPath(path);
            pictureFile.setMime(mime);
            pictureFile.setFolderId(folderId);
            pictureFile.setFolderName(folderName);
            pictureFile.setDateToken(dateToken);
            pictureFile.setLocalId(localId);
            pictureFile.setSize(size);
            pictureFile.setDataModify(dataModify);

            return pictureFile;
        }
        return null;
    }

}
