package com.melvenix.android.ui.activity;

import android.os.Looper;
import android.widget.ListView;

import com.alnedex.im.R;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.domain.PhonePeople;
import com.melvenix.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Recommended colleagues: the contacts who use the app are recommended for inviting. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class LocalContactRecommendJobTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer server = new StubServer();
        System.setProperty("melvenix.server", server.url() + "/");
        server.putContact("1390001", "p1", "Ada");
        server.putContact("1390002", "p2", "Bo");
    }

    @Test
    public void theContactsAreRecommended() throws Exception {
        LocalContactRecommendActivity activity = Robolectric.buildActivity(LocalContactRecommendActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.lv_local_recommend);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Ada", ((PhonePeople) list.getAdapter().getItem(0)).getName());
        assertEquals("1390002", ((PhonePeople) list.getAdapter().getItem(1)).getNumberFixed());
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 60_000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }
}
