package com.melvenix.android.start;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowStatFs;

import com.melvenix.stubserver.StubServer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start, run by the README's start command (profile "start"): Robolectric creates the
 * manifest's Application (its server setting "melvenix.server" pointing at a StubServer on this
 * machine), launches the manifest's launcher activity, follows each activity that one
 * starts, and saves a screenshot of each screen under target/screens/. The Application is the
 * manifest's, named in this package's robolectric.properties.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    private static final int MAX_SCREENS = 6;

    @BeforeClass
    public static void startServer() throws Exception {
        System.setProperty("melvenix.server", new StubServer().url() + "/");
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // a device with free storage: StartActivity quits the app below 5 MB
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100_000, 50_000, 50_000);
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("no launcher activity in the manifest", intent);
        File dir = new File(System.getProperty("melvenix.target", "target"), "screens");
        dir.mkdirs();
        for (int i = 1; intent != null && i <= MAX_SCREENS; i++) {
            Class<? extends Activity> type =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            save(activity, new File(dir, String.format("%02d-%s.png", i, type.getSimpleName())));
            intent = shadowOf(activity).getNextStartedActivity();
            if (intent == null) {
                intent = shadowOf(app).getNextStartedActivity();
            }
        }
    }

    private static void save(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView().getRootView();
        int width = root.getWidth() > 0 ? root.getWidth() : 720;
        int height = root.getHeight() > 0 ? root.getHeight() : 1280;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file);
    }
}
