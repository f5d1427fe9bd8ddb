package com.galvonex.ui.activity.f2fCreateGroup;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alnedex.im.R;
import com.dornemex.eas.eclite.cache.Cache;
import com.galvonex.im.chat.ui.ChatActivity;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.start.SignedIn;
import com.melvenix.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLocationManager;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Face-to-face groups: the user types a code, sees who is in, creates the group and lands in its chat. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class F2FCreateGroupJobTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer();
        System.setProperty("melvenix.server", server.url() + "/");
    }

    @Test
    public void aCodeTypedNearbyCreatesTheGroupAndOpensItsChat() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SignedIn.as((MelvenixApplication) app, "u1", "Ann");
        server.addOrg("d1", "Sales", "");
        server.addOrgPerson("d1", "u1", "Ann", "Lead", true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ShadowLocationManager device = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        device.setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        // as the contact picker opens it
        F2FCreateGroupActivity activity = Robolectric.buildActivity(F2FCreateGroupActivity.class,
                new Intent(app, F2FCreateGroupActivity.class)).setup().get();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.23);
        fix.setLongitude(121.47);
        fix.setAccuracy(10f);
        fix.setTime(System.currentTimeMillis());
        device.simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView keys = activity.findViewById(R.id.recyclerView);
        keys.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
        keys.layout(0, 0, 720, 1280);
        for (int key : new int[]{5, 8, 2, 1}) {
            keys.findViewHolderForAdapterPosition(key - 1).itemView.findViewById(R.id.num).performClick();
        }
        RecyclerView participants = activity.findViewById(R.id.participants_view);
        View create = activity.findViewById(R.id.create_button);
        waitFor(() -> participants.getAdapter().getItemCount() == 1 && create.isShown());
        assertEquals(1, participants.getAdapter().getItemCount());

        create.performClick();
        Intent[] chat = new Intent[1];
        waitFor(() -> (chat[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertNotNull("no chat opened", chat[0]);
        assertEquals(ChatActivity.class.getName(), chat[0].getComponent().getClassName());
        String groupId = chat[0].getStringExtra("groupId");
        assertEquals("[\"u1\"]", server.group(groupId).getJSONArray("participantIds").toString());
        assertNotNull("the group is not stored", Cache.loadGroup(groupId));
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 60_000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
        }
    }
}
