package com.galvonex.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.alnedex.im.R;
import com.galvonex.checkin.domain.KDLocation;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Searching a location: a keyword lists the places near the user, and tapping one returns it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class SearchLocationJobTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer();
        System.setProperty("melvenix.server", server.url() + "/");
    }

    @Test
    public void aKeywordListsTheNearbyPlacesAndTheTappedOneIsReturned() throws Exception {
        server.addPlace("Harbour Cafe", "1 Quay Street", 31.2305, 121.4740);
        server.addPlace("Hill Cafe", "9 Far Road", 31.9000, 121.9000);
        server.addPlace("City Library", "2 Quay Street", 31.2306, 121.4741);
        KDLocation here = new KDLocation();
        here.setLatitude(31.2304);
        here.setLongitude(121.4737);
        Intent intent = SearchLocationActivityV2.createIntent(RuntimeEnvironment.getApplication(), here, false);
        SearchLocationActivityV2 activity = Robolectric.buildActivity(SearchLocationActivityV2.class, intent).setup().get();

        ((EditText) activity.findViewById(R.id.txtSearchedit)).setText("Cafe");
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        for (long end = System.currentTimeMillis() + 60_000; !shows(list, "Harbour Cafe") && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
            list.measure(0, 0);
            list.layout(0, 0, 720, 1280);
        }
        assertTrue("no place listed", shows(list, "Harbour Cafe"));
        assertTrue("a place outside the radius is listed", !shows(list, "Hill Cafe"));

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        KDLocation chosen = (KDLocation) shadowOf(activity).getResultIntent().getSerializableExtra("location_data");
        assertEquals("Harbour Cafe", chosen.getFeatureName());
    }

    private static boolean shows(android.view.View view, String text) {
        if (view instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) view).getText())) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (shows(((android.view.ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
