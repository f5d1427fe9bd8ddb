package com.dornemex.xuntong.lightapp.runtime.sa.operation.video;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import com.alnedex.im.R;
import com.dornemex.xuntong.lightapp.runtime.sa.common.PageBridge;
import com.galvonex.camera.ui.activity.CompleteVideoActivity;
import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.mediapicker.bean.VideoFile;
import com.galvonex.mediapicker.ui.activity.MediaChooseActivity;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.start.Shown;
import com.melvenix.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.time.Duration;
import java.io.FileOutputStream;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Video calls: the page picks a video from the gallery, gets its path and size, and plays it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class VideoJobTest {

    private static String server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer().url() + "/";
        System.setProperty("melvenix.server", server);
    }

    @Test
    public void thePickedVideoReachesThePageAndPlays() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        File clip = new File(RuntimeEnvironment.getApplication().getFilesDir(), "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(clip)) {
            out.write(new byte[2048]);
        }
        Robolectric.setupContentProvider(MediaStoreWithoutThumbnails.class, MediaStore.AUTHORITY);
        PageBridge page = new PageBridge(server + "light/page.html");

        page.send("cloudhub://video:3/select?" + Uri.encode("{\"maxCount\":1}"));
        ShadowActivity.IntentForResult picker = null;
        for (long end = System.currentTimeMillis() + 60_000; picker == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // The page's fragments may start their own screens first; the gallery is the one wanted.
            for (ShadowActivity.IntentForResult started; picker == null
                    && (started = shadowOf(page.activity).getNextStartedActivityForResult()) != null; ) {
                if (started.intent.getComponent() != null
                        && MediaChooseActivity.class.getName().equals(started.intent.getComponent().getClassName())) {
                    picker = started;
                }
            }
        }
        assertNotNull("no gallery", picker);
        VideoFile video = new VideoFile();
        video.setPath(clip.getAbsolutePath());
        video.setDuration(4000);
        ArrayList<BMediaFile> picked = new ArrayList<>();
        picked.add(video);
        shadowOf(page.activity).callOnActivityResult(picker.requestCode, Activity.RESULT_OK,
                new Intent().putExtra("EXTRA_MEDIA_PICK_DATA", picked));
        String answer = page.answer(3);
        assertTrue(answer, answer.startsWith("javascript:CloudHubJSBridge.callback(3,{\"success\":\"true\"")
                && answer.contains(clip.getName()) && answer.contains("\"duration\":4000") && answer.contains("\"size\":2048"));

        String play = page.call("cloudhub://video:4/play?" + Uri.encode("{\"localId\":\"" + clip.getAbsolutePath() + "\"}"), 4);
        assertTrue(play, play.startsWith("javascript:CloudHubJSBridge.callback(4,{\"success\":\"true\""));
        Intent player = shadowOf(page.activity).getNextStartedActivity();
        assertNotNull("no player", player);
        assertEquals(CompleteVideoActivity.class.getName(), player.getComponent().getClassName());

        Activity screen = Robolectric.buildActivity(CompleteVideoActivity.class, player).setup().get();
        View root = screen.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        View close = screen.findViewById(R.id.fl_close);
        Shown.tappable(close);
        int[] at = new int[2];
        close.getLocationInWindow(at);
        assertTrue("close ends at " + (at[1] + close.getHeight()) + "px, below the screen", at[1] + close.getHeight() <= 1280);
        close.performClick();
        for (long end = System.currentTimeMillis() + 30_000; !screen.isFinishing() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue("the player stays open after close", screen.isFinishing());
    }

    /** The device's media store, holding no thumbnails. */
    public static class MediaStoreWithoutThumbnails extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return new MatrixCursor(projection);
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
}
