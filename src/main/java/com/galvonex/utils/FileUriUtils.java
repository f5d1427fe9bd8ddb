/*
 * Turns a File into a Uri that other components can open, choosing the form by Android version. On
 * N through P, getFileUri looks the path up in the MediaStore images table and returns a content
 * URI built from the row ID; on Q it does so only when a row already exists. Every other case
 * falls back to fromFile, which builds a FileProvider URI on N and later and a plain file URI
 * below N.
 */
package com.galvonex.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.galvonex.common.AppContext;

import java.io.File;

public class FileUriUtils {

    public static Uri getFileUri(Context context, File file) {
        // On R and later the MediaStore lookup is skipped and the FileProvider path is used
        // directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return fromFile(file);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            String filePath = file.getAbsolutePath();
            Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID},
                    MediaStore.Images.Media.DATA + "=? ",
                    new String[]{filePath}, null);
            if (cursor != null && cursor.moveToFirst()) {
                // A found row with ID 42 yields the images content URI with "/42" appended.
                int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
                return Uri.withAppendedPath(baseUri, "" + id);
            } else {
                // Above P, that is on Q, no row is inserted; the file goes through fromFile
                // instead.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                    return fromFile(file);
                } else {
                    // On N to P, a missing file or an insert that returns null falls through to
                    // fromFile at the end of the method.
                    if (file.exists()) {
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, filePath);
                        Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        if (uri != null) {
                            if (cursor != null && !cursor.isClosed()) {
                                cursor.close();
                            }
                            return uri;
                        }
                    }
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                }
            }
        }
        return fromFile(file);
    }

    public static Uri fromFile(File file) {
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                Context context = AppContext.getInstance().getApplicationContext();
                // The authority is the package name plus ".fileprovider", which must match a
                // FileProvider authority declared in the manifest, or getUriForFile throws.
                uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            } catch (Exception e) {
                if (file.getAbsolutePath().startsWith("/")) {
                    uri = Uri.parse("file://" + file.getAbsolutePath());
                } else {
                    uri = Uri.parse(file.getAbsolutePath());
                }
            }
        } else {
            uri = Uri.fromFile(file);
        }
        return uri;
    }
}
