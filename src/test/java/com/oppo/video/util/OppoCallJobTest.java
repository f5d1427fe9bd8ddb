package com.oppo.video.util;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.meeting.facade.MeetingFacade;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.stubserver.StubServer;
import com.oppo.video.ui.SingleChatActivity;
import com.zennoria.meeting.app.request.MeetingCtoModel;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.time.Duration;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** A one-to-one call from a person's card: the call room is set up with that person and the call screen opens on it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class OppoCallJobTest {

    @BeforeClass
    public static void startServer() throws Exception {
        System.setProperty("melvenix.server", new StubServer().url() + "/");
    }

    @Test
    public void callingFromAPersonsCardOpensTheCallScreen() throws Exception {
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100_000, 50_000, 50_000);
        // the phone is on Wi-Fi, so no data-use warning comes first
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        PersonDetail bob = new PersonDetail();
        bob.id = "p2";
        bob.name = "Bob";
        bob.wbUserId = "u2";
        FragmentActivity card = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        MeetingFacade.openMeetingDetail(card, bob.id, bob, MeetingCtoModel.MEETING_TYPE_PHONE);
        Intent call = null;
        for (long end = System.currentTimeMillis() + 60_000; call == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            call = shadowOf(card).getNextStartedActivity();
        }
        assertNotNull("the call opened nothing", call);
        assertEquals(SingleChatActivity.class.getName(), call.getComponent().getClassName());
        MeetingCtoModel room = (MeetingCtoModel) call.getSerializableExtra("org.oppo.ortc.CALL");
        assertEquals(MeetingCtoModel.MEETING_TYPE_PHONE, room.getMeetingType());
        assertEquals(Collections.singletonList("u2"), room.getInviteeUserIds());
    }
}
