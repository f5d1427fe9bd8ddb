package com.galvonex.meeting.reservation;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.alnedex.im.R;

import com.galvonex.meeting.reservation.request.ReservationApi;
import com.galvonex.meeting.reservation.request.XVideoReservationWrap;
import com.galvonex.meeting.reservation.ui.ReservateLiveActivity;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.util.AppSchemeHandler;
import com.melvenix.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Reserving a live: a reservation is made, and its link opens the reservation screen on it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class ReservationJobTest {

    @BeforeClass
    public static void startServer() throws Exception {
        System.setProperty("melvenix.server", new StubServer().url() + "/");
    }

    @Test
    public void aReservationsLinkOpensItsReservationScreen() throws Exception {
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100_000, 50_000, 50_000);
        long start = System.currentTimeMillis() + 3L * 24 * 3600 * 1000;
        AtomicReference<String> id = new AtomicReference<>();
        new ReservationApi().createReservation("Team review", "all hands", start,
                (success, reservationId, error) -> id.set(reservationId));
        for (long end = System.currentTimeMillis() + 60_000; id.get() == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertNotNull("no reservation made", id.get());

        // the screen the link is tapped on
        FragmentActivity chat = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AppSchemeHandler.dispatchScheme(chat, "cloudhub://liveReservation?reservationId=" + id.get(), null, null);
        Intent next = null;
        for (long end = System.currentTimeMillis() + 60_000; next == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            next = shadowOf(chat).getNextStartedActivity();
        }
        assertNotNull("the link opened nothing", next);
        assertEquals(ReservateLiveActivity.class.getName(), next.getComponent().getClassName());
        XVideoReservationWrap shown = (XVideoReservationWrap) next.getSerializableExtra("xvideoReservation");
        assertEquals("Team review", shown.videoReservation.title);
        assertEquals(XVideoReservationWrap.ReservationStatus.STATUS_NOT_START, shown.getStatus());
        // the screen shows the reservation it was opened on
        ReservateLiveActivity screen = Robolectric.buildActivity(ReservateLiveActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Team review", ((TextView) screen.findViewById(R.id.reservation_check_title_tv)).getText().toString());
    }
}
