/*
 * Checks how a previewer page routes touches on its picture. With an item listener set, a tap on
 * the subsampling image view and a long press on the plain image view each reach the listener with
 * the page index, and the activity stays open. Without a listener, a tap finishes the host
 * activity. page() builds a JPEG page at index 0 in a fresh activity.
 */
package com.galvonex.mediapicker.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;

import com.galvonex.mediapicker.bean.PictureFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import ru.truba.touchgallery.TouchView.TouchItemListener;

@RunWith(RobolectricTestRunner.class)
public class MPTouchImageViewTest {

    private MPTouchImageView page(Activity activity) {
        PictureFile file = new PictureFile();
        file.setPath("/sdcard/DCIM/photo.jpg");
        file.setMime("image/jpeg");
        // The last argument, 0, is the index the listener receives, which is why the events read
        // "tap0" and "long0".
        return new MPTouchImageView(activity, file, new FrameLayout(activity), 0);
    }

    @Test
    public void tapAndLongPressOnThePictureReachThePageListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MPTouchImageView view = page(activity);
        final List<String> events = new ArrayList<>();
        view.setItemClickListener(new TouchItemListener() {
            @Override
            public void onItemLongClick(int index, Object... data) {
                events.add("long" + index);
            }

            @Override
            public void onItemClick(int index, Object... data) {
                events.add("tap" + index);
            }
        });

        view.onClick(view.subsamplingImageView);
        assertTrue(view.onLongClick(view.imageView));
        // A long press on the page view itself is expected to return false and add no event; only
        // presses on the image views count.
        assertFalse(view.onLongClick(view));

        assertEquals(2, events.size());
        assertEquals("tap0", events.get(0));
        assertEquals("long0", events.get(1));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void tapWithoutListenerClosesThePreview() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MPTouchImageView view = page(activity);

        // No listener is set, so this tap is expected to finish the activity, closing the preview.
        view.onClick(view.imageView);

        assertTrue(activity.isFinishing());
    }
}
