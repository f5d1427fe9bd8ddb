package com.melvenix.android.unlockgesture;

import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.alnedex.im.R;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.start.SignedIn;
import com.melvenix.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The gesture lock: a gesture drawn twice alike is saved, the lock turns on, and only that gesture unlocks. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class GestureLockJobTest {

    @BeforeClass
    public static void startServer() throws Exception {
        System.setProperty("melvenix.server", new StubServer().url() + "/");
    }

    @Test
    public void aGestureDrawnTwiceIsSavedAndUnlocks() throws Exception {
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100_000, 50_000, 50_000);
        MelvenixApplication app = (MelvenixApplication) RuntimeEnvironment.getApplication();
        SignedIn.as(app, "u1", "Ann");

        CreateGesturePasswordActivity create = Robolectric.buildActivity(CreateGesturePasswordActivity.class).setup().get();
        View lock = create.findViewById(R.id.gesturepwd_create_lockview);
        lock.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        lock.layout(0, 0, 300, 300);
        // an L: along the top row, then down the right column
        float[][] stroke = {{50, 50}, {150, 50}, {250, 50}, {250, 150}, {250, 250}};
        draw(lock, stroke);
        assertFalse("saved before the gesture was confirmed", create.isFinishing());
        draw(lock, stroke);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue("the confirmed gesture did not close the screen", create.isFinishing());
        assertTrue("the lock is not on", AppPrefs.isLocked());
        LockPatternUtils saved = LockPatternUtils.fromContext(app);
        List<LockPatternView.Cell> drawn = Arrays.asList(LockPatternView.Cell.of(0, 0), LockPatternView.Cell.of(0, 1),
                LockPatternView.Cell.of(0, 2), LockPatternView.Cell.of(1, 2), LockPatternView.Cell.of(2, 2));
        assertTrue(saved.checkPattern(drawn));
        assertFalse(saved.checkPattern(drawn.subList(0, 4)));

        // the screen is rebuilt (e.g. rotated) between the first drawing and its confirmation
        ActivityController<CreateGesturePasswordActivity> again = Robolectric.buildActivity(CreateGesturePasswordActivity.class).setup();
        float[][] corner = {{50, 250}, {50, 150}, {50, 50}, {150, 50}};
        draw(sized(again.get()), corner);
        draw(sized(again.recreate().get()), corner);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("the rebuilt screen forgot the first gesture", again.get().isFinishing());
    }

    private static View sized(CreateGesturePasswordActivity activity) {
        View lock = activity.findViewById(R.id.gesturepwd_create_lockview);
        lock.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        lock.layout(0, 0, 300, 300);
        return lock;
    }

    private static void draw(View view, float[][] points) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, points[0][0], points[0][1], 0));
        for (float[] p : points) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, p[0], p[1], 0));
        }
        float[] last = points[points.length - 1];
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, last[0], last[1], 0));
    }
}
