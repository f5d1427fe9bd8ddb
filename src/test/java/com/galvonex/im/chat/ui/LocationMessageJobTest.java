package com.galvonex.im.chat.ui;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.alnedex.im.R;
import com.dornemex.eas.eclite.ui.EContactApplication;
import com.galvonex.checkin.activity.ChatSelectLocationActivity;
import com.galvonex.checkin.domain.KDLocation;
import com.galvonex.imsdk.service.IMServiceNative;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.start.SignedIn;
import com.melvenix.stubserver.StubServer;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The chat screen: a place picked on the chat's map goes out as a shared location that opens it again. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class LocationMessageJobTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer();
        System.setProperty("melvenix.server", server.url() + "/");
    }

    @Test
    public void aPickedPlaceIsSentAsASharedLocation() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SignedIn.as((MelvenixApplication) app, "u1", "Ann");
        AppPrefs.setLogin(true);
        EContactApplication.activityPaused();
        EContactApplication.activityResumed();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, IMServiceNative.class),
                Robolectric.setupService(IMServiceNative.class).onBind(null));
        Intent intent = new Intent(app, ChatActivity.class).putExtra("groupId", "g1");
        ChatActivity activity = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.chat_bottom_btn_location).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ChatSelectLocationActivity.class.getName(), picker.intent.getComponent().getClassName());
        // the place as ChatSelectLocationActivity.returnResult hands it back, with its map snapshot's file id
        KDLocation place = new KDLocation();
        place.setLatitude(31.2305);
        place.setLongitude(121.474);
        place.setFeatureName("Harbour Cafe");
        place.setAddress("Quay Street 1");
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putExtra("location", place).putExtra("picid", "p7"));
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        assertEquals(1, list.getAdapter().getItemCount());

        List<JSONObject> sent = server.messages("g1");
        for (long end = System.currentTimeMillis() + 60_000; sent.isEmpty() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
            sent = server.messages("g1");
        }
        assertEquals(1, sent.size());
        assertEquals(7, sent.get(0).getInt("msgType"));
        JSONObject param = new JSONObject(sent.get(0).getString("param"));
        assertEquals("Harbour Cafe", param.getString("title"));
        Uri link = Uri.parse(param.getString("webpageUrl"));
        assertEquals("sharelocation", link.getHost());
        assertEquals(31.2305, Double.parseDouble(link.getQueryParameter("lat")), 1e-9);
        assertEquals(121.474, Double.parseDouble(link.getQueryParameter("lon")), 1e-9);
        assertEquals("Quay Street 1", link.getQueryParameter("address"));
    }
}
