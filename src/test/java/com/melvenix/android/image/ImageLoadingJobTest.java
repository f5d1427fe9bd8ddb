package com.melvenix.android.image;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.time.Duration;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Image loading: a picture kept by the server is fetched by the app's loader and shown in an ImageView. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class ImageLoadingJobTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer();
        System.setProperty("melvenix.server", server.url() + "/");
    }

    @Test
    public void aServerPictureIsShownInTheView() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "png", png);
        String url = server.url() + "/docrest/doc/user/downloadfile?fileId=" + server.addFile(png.toByteArray());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageView view = new ImageView(activity);
        FrameLayout root = new FrameLayout(activity);
        root.addView(view, new FrameLayout.LayoutParams(200, 200));
        activity.setContentView(root);
        ImageLoader.loadImage(activity, url, view, 0);
        for (long end = System.currentTimeMillis() + 60_000; !(view.getDrawable() instanceof BitmapDrawable) && System.currentTimeMillis() < end; ) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        Drawable shown = view.getDrawable();
        assertTrue("no picture shown: " + shown, shown instanceof BitmapDrawable);
        assertEquals(2.0, ((BitmapDrawable) shown).getBitmap().getWidth() / (double) ((BitmapDrawable) shown).getBitmap().getHeight(), 0.01);
    }
}
