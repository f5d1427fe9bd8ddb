package com.melvenix.android.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melvenix.android.util.ResourceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {

    private final List<String> events = new ArrayList<>();
    private Bitmap loaded;

    private final ImageLoadingAdapter listener = new ImageLoadingAdapter() {
        @Override
        public void onLoadingStarted(String uri, View view) {
            events.add("started");
        }

        @Override
        public void onLoadingComplete(String uri, View view, Bitmap bitmap) {
            loaded = bitmap;
            events.add("complete");
        }

        @Override
        public void onLoadingFailed(String uri, View view) {
            events.add("failed");
        }
    };

    private ImageView load(String path) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        ResourceUtils.setContext(app);
        ImageView view = new ImageView(app);
        view.setLayoutParams(new ViewGroup.LayoutParams(40, 40));
        ImageLoader.loadBitmapWithCallbacks(app, path, view, 0, 0, listener);
        for (long end = System.currentTimeMillis() + 60_000; events.size() < 2 && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        return view;
    }

    @Test
    public void aLocalImageIsLoadedIntoTheViewAndReported() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "dot.png");
        Bitmap dot = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        dot.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            dot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageView view = load(file.getAbsolutePath());
        assertEquals(List.of("started", "complete"), events);
        assertNotNull(loaded);
        assertNotNull(view.getDrawable());
    }

    @Test
    public void aMissingImageIsReportedAsFailed() throws Exception {
        load(new File(RuntimeEnvironment.getApplication().getCacheDir(), "none.png").getAbsolutePath());
        assertEquals(List.of("started", "failed"), events);
    }
}
