/*
 * Runs the link-space picker end to end with a signed-in user and a stub server holding two spaces
 * and one league. The picker is opened through the router with a result callback, two rows are
 * tapped, and confirm is pressed. The data passed back is a SparseArray keyed by kind: key 1 holds
 * the chosen space ids and key 2 the chosen league ids. The server is started once per class and
 * kept static so the test can add data to it.
 */
package com.galvonex.ecosystem.ui.linkspace;

import android.content.Intent;
import android.os.Looper;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alnedex.im.R;
import com.galvonex.framework.router.CloudRouter;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.start.SignedIn;
import com.melvenix.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Link spaces: a business group picks the ecosystem spaces and leagues it belongs to, and the choice goes back to it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class LinkSpaceJobTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer();
        System.setProperty("melvenix.server", server.url() + "/");
    }

    @Test
    public void theSpacesPickedGoBackToTheGroup() throws Exception {
        MelvenixApplication app = MelvenixApplication.getInstance();
        SignedIn.as(app, "u1", "Ann");
        server.addSpace("s1", "Suppliers", 1);
        server.addSpace("s2", "Dealers", 2);
        server.addLeague("l1", "Northern league");
        AtomicReference<Object> picked = new AtomicReference<>();
        // as LinkSpaceController (the group's settings) opens it
        CloudRouter.navigate(app, "cloudhub://eco/linkspace/select").start((ok, data) -> picked.set(data));
        Intent open = shadowOf(app).getNextStartedActivity();
        EcoLinkSpaceActivity activity = Robolectric.buildActivity(EcoLinkSpaceActivity.class, open).setup().get();

        RecyclerView list = activity.findViewById(R.id.eco_space_select_list);
        // Polls up to 100 times until the adapter holds all three items, two spaces plus one
        // league. Each pass sleeps before idling so that loading on other threads can post its
        // results to the main looper.
        for (int i = 0; i < 100 && list.getAdapter().getItemCount() < 3; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // row() looks only at attached children, which exist only after a measure and layout; the
        // fixed 720 by 1280 size is where the three rows are laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        assertEquals(3, list.getAdapter().getItemCount());
        // Taps Dealers (s2) and the Northern league (l1) and leaves Suppliers unchecked, which is
        // why key 1 holds only s2.
        row(list, "Dealers").performClick();
        row(list, "Northern league").performClick();
        activity.findViewById(R.id.eco_bottom_confirm).performClick();

        assertNotNull("no choice went back", picked.get());
        SparseArray<List<String>> choice = (SparseArray<List<String>>) picked.get();
        assertEquals(Collections.singletonList("s2"), choice.get(1));
        assertEquals(Arrays.asList("l1"), choice.get(2));
    }

    /**
     * Returns the first attached row whose eco_item_space_org_name text equals the name, or fails
     * the test with an AssertionError; rows that are not laid out are never found.
     */
    private static View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView shown = list.getChildAt(i).findViewById(R.id.eco_item_space_org_name);
            if (shown != null && name.contentEquals(shown.getText())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + name);
    }
}
