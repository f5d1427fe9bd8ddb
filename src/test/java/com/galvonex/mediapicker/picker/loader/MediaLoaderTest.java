package com.galvonex.mediapicker.picker.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.galvonex.common.AppContext;
import com.galvonex.mediapicker.bean.MediaFolder;
import com.galvonex.mediapicker.manage.GalleryMConfig;
import com.melvenix.android.util.ResourceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class MediaLoaderTest {

    /** The device's image index: one good photo, one whose file is gone, one webp and one text file. */
    public static class FakeMediaStore extends ContentProvider {
        static String photoPath;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(row(projection, 1, photoPath, "image/jpeg"));
            cursor.addRow(row(projection, 2, "/nowhere/gone.jpg", "image/jpeg"));
            cursor.addRow(row(projection, 3, photoPath, "image/webp"));
            cursor.addRow(row(projection, 4, "/nowhere/notes.txt", "text/plain"));
            return cursor;
        }

        private static Object[] row(String[] projection, long id, String path, String mime) {
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                switch (projection[i]) {
                    case MediaStore.Images.Media._ID: row[i] = id; break;
                    case MediaStore.Images.Media.DATA: row[i] = path; break;
                    case MediaStore.Images.ImageColumns.MIME_TYPE: row[i] = mime; break;
                    case MediaStore.Images.ImageColumns.BUCKET_ID: row[i] = "b1"; break;
                    case MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME: row[i] = "Camera"; break;
                    default: row[i] = 10L; break;
                }
            }
            return row;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void scanKeepsOnlyExistingPicturesAndGroupsThemByAlbum() throws Exception {
        AppContext.setApplication(RuntimeEnvironment.getApplication());
        ResourceUtils.setContext(RuntimeEnvironment.getApplication());
        File photo = File.createTempFile("photo", ".jpg");
        FakeMediaStore.photoPath = photo.getPath();
        Robolectric.setupContentProvider(FakeMediaStore.class, "media");

        AtomicReference<ConcurrentHashMap<String, MediaFolder>> result = new AtomicReference<>();
        MediaLoader loader = new MediaLoader((folders, notifyView) -> result.set(folders));
        loader.loadMedia(new GalleryMConfig(), false, 0);
        for (long end = System.currentTimeMillis() + 60_000; result.get() == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        ConcurrentHashMap<String, MediaFolder> folders = result.get();
        assertNotNull(folders);
        assertEquals(1, folders.get("ALL_IMAGE").getMediaFileList().size());
        assertEquals(photo.getPath(), folders.get("ALL_IMAGE").getFolderCover());
        assertEquals("Camera", folders.get("b1").getFolderName());
        assertEquals(1, folders.get("b1").getMediaFileList().size());
    }
}
