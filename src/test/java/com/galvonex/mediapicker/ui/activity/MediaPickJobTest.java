package com.galvonex.mediapicker.ui.activity;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.content.ContentUris;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Environment;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alnedex.im.R;
import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.mediapicker.manage.GalleryMConfig;
import com.galvonex.permission.CaptureConstants;
import com.melvenix.android.config.MelvenixApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Choosing media: the gallery lists the device's pictures, a picked one is previewed and handed back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class MediaPickJobTest {

    /** The device's media store: a table of the pictures on it, queried as the platform's provider is. */
    public static class Media extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("create table images (_id integer primary key, _data text, mime_type text, bucket_id text,"
                    + " bucket_display_name text, _size integer, datetaken integer, date_modified integer)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return db.query(uri.getPathSegments().get(1), projection, selection, args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return ContentUris.withAppendedId(uri, db.insert(uri.getPathSegments().get(1), null, values));
        }

        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** A photo taken by the camera: the file and its row in the media store. */
    private static String takePhoto(File camera, int n) throws Exception {
        File photo = new File(camera, "IMG_" + n + ".jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media.DATA, photo.getPath());
        row.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
        row.put(MediaStore.Images.ImageColumns.BUCKET_ID, camera.getPath().hashCode());
        row.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, camera.getName());
        row.put(MediaStore.Images.ImageColumns.SIZE, photo.length());
        row.put(MediaStore.Images.Media.DATE_TAKEN, 1_700_000_000_000L + n);
        row.put(MediaStore.Images.Media.DATE_MODIFIED, 1_700_000_000L + n);
        MelvenixApplication.getInstance().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        return photo.getPath();
    }

    @Test
    public void aPickedPictureIsPreviewedAndHandedBack() throws Exception {
        MelvenixApplication app = MelvenixApplication.getInstance();
        shadowOf(app).grantPermissions(CaptureConstants.READ_STORAGE_PERMISSIONS);
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        File camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        camera.mkdirs();
        String older = takePhoto(camera, 1);
        takePhoto(camera, 2);
        // as GalleryBuilder.from(activity).maxCount(9).showMode(0).start(256) opens it
        GalleryMConfig config = new GalleryMConfig();
        config.maxCount = 9;
        config.showMode = 0;
        Intent open = new Intent(app, MediaChooseActivity.class).putExtra("EXTRA_MEDIA_PICK_CONFIG", config);
        MediaChooseActivity chooser = Robolectric.buildActivity(MediaChooseActivity.class, open).setup().get();
        RecyclerView gallery = chooser.findViewById(R.id.rvGallery);
        for (long end = System.currentTimeMillis() + 60_000; gallery.getAdapter().getItemCount() < 2 && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        gallery.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        gallery.layout(0, 0, 720, 1280);
        assertEquals(2, gallery.getAdapter().getItemCount());

        gallery.getChildAt(1).findViewById(R.id.rlSelect).performClick();
        chooser.findViewById(R.id.tvPreview).performClick();
        Intent preview = shadowOf(chooser).getNextStartedActivity();
        assertEquals(MediaPreviewActivity.class.getName(), preview.getComponent().getClassName());
        MediaPreviewActivity previewer = Robolectric.buildActivity(MediaPreviewActivity.class, preview).setup().get();
        assertEquals(1, ((androidx.viewpager.widget.ViewPager) previewer.findViewById(R.id.gallery)).getAdapter().getCount());

        chooser.findViewById(R.id.tvSendImage).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        List<BMediaFile> picked = (List<BMediaFile>) shadowOf(chooser).getResultIntent().getSerializableExtra("EXTRA_MEDIA_PICK_DATA");
        assertEquals(1, picked.size());
        assertEquals(older, picked.get(0).getPath());
    }
}
