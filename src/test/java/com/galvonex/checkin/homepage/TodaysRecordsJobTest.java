package com.galvonex.checkin.homepage;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alnedex.im.R;
import com.galvonex.checkin.data.DASignFinalData;
import com.galvonex.checkin.mobilesign.CheckinSignOutActivity;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dailog.ShareOtherDialog;
import com.melvenix.android.domain.ImageUrl;
import com.melvenix.android.start.Shown;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import static com.galvonex.checkin.activity.PhotoSignJobTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The day's records on the check-in home: a sign outside the group's check point and one at it, each from the
 * check-in button, are listed with their time and place once the home is opened again; a record's content slides
 * open on a tap and offers Share.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class, qualifiers = "w360dp-h640dp")
public class TodaysRecordsJobTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer();
        System.setProperty("melvenix.server", server.url() + "/");
    }

    @Test
    public void aSignOutsideThePointAndOneAtItAreListed() throws Exception {
        String group = server.checkinRoutes.addSignGroup("Head office", "u1");
        server.checkinRoutes.addPoint(group, "Gate", "3 Main Street", 31.2304, 121.4704, 200);
        server.addPlace("Client site", "9 Harbour Road", 31.2405, 121.4805);
        ShadowLocationManager device = shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
        device.setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        // away from the point: the check-in button opens the outer sign, made with a photo and a remark
        DailyAttendHomePageActivity home = CheckinHomeJobTest.openHome("u1", "Ann");
        View checkIn = locatedAt(home, device, 31.2405, 121.4805);
        Shown.tappable(checkIn);
        checkIn.performClick();
        ShadowActivity.IntentForResult toSign = null;
        for (long end = System.currentTimeMillis() + 60_000; toSign == null && System.currentTimeMillis() < end; ) {
            idle();
            ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
            toSign = started != null && CheckinSignOutActivity.class.getName().equals(started.intent.getComponent().getClassName()) ? started : null;
        }
        assertNotNull("the check-in button opened no outer sign", toSign);
        CheckinSignOutActivity sign = Robolectric.buildActivity(CheckinSignOutActivity.class, toSign.intent).setup().get();
        // the device names no place there: the user writes it
        EditText place = sign.findViewById(R.id.et_input_address);
        assertTrue("no place to write", place.isShown());
        place.setText("Client site");
        shadowOf(sign).callOnActivityResult(5, Activity.RESULT_OK, new Intent().putExtra("extra_sign_watermark_photo_source", photo()));
        ((EditText) sign.findViewById(R.id.add_remark_et_remark)).setText("afternoon visit");
        sign.getTitleBar().getTopRightBtn().performClick();
        for (long end = System.currentTimeMillis() + 60_000; !sign.isFinishing() && System.currentTimeMillis() < end; ) {
            idle();
        }
        assertTrue("the outer sign was not sent: " + ShadowToast.getTextOfLatestToast(), sign.isFinishing());
        shadowOf(home).receiveResult(toSign.intent, shadowOf(sign).getResultCode(), shadowOf(sign).getResultIntent());
        idle();
        home.finish();

        // later, at the point: the home opened there signs there
        device.simulateLocation(fix(31.2304, 121.4704));
        home = reopen(home.getIntent());
        checkIn = locatedAt(home, device, 31.2304, 121.4704);
        Shown.tappable(checkIn);
        checkIn.performClick();
        for (long end = System.currentTimeMillis() + 60_000; server.signs().size() < 2 && System.currentTimeMillis() < end; ) {
            idle();
        }
        List<JSONObject> signs = server.signs();
        assertEquals("the sign at the point was not sent", 2, signs.size());
        assertEquals("Client site", signs.get(0).getString("feature"));
        assertEquals("Gate", signs.get(1).getString("feature"));
        home.finish();

        // the home opened again lists both, the newest first, each with its time and place
        home = reopen(home.getIntent());
        RecyclerView list = home.findViewById(R.id.listView);
        for (long end = System.currentTimeMillis() + 60_000; list.getChildCount() < 2 && System.currentTimeMillis() < end; ) {
            idle();
        }
        assertTrue("the record list is not on screen", list.isShown() && list.getHeight() > 0);
        assertEquals(2, list.getAdapter().getItemCount());
        List<DASignFinalData> records = home.getCheckInRecords();
        assertEquals(signs.get(1).getString("recordId"), records.get(0).getRecordId());
        assertEquals("the sign at the point", 1, records.get(0).getType());
        assertEquals(signs.get(0).getString("recordId"), records.get(1).getRecordId());
        assertEquals("the outer sign", 2, records.get(1).getType());
        for (int i = 0; i < 2; i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(records.get(i).getTime(), ((TextView) row.findViewById(R.id.tv_line_1)).getText().toString());
            assertTrue("no time on row " + i, records.get(i).getTime().matches("\\d\\d:\\d\\d"));
        }
        View atPoint = list.findViewHolderForAdapterPosition(0).itemView;
        View outside = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Gate", ((TextView) atPoint.findViewById(R.id.tv_line_2)).getText().toString());
        assertTrue("no place on the outer sign's row", ((TextView) outside.findViewById(R.id.tv_line_2)).getText().toString().contains("Client site"));

        // a tap slides the outer sign's content left and brings in its Share; Share opens the share choices
        View content = outside.findViewById(R.id.rl_sign_content);
        View bar = outside.findViewById(R.id.ll_slider_bar);
        assertTrue("the slide bar is not parked off the row", bar.getX() >= ((View) bar.getParent()).getWidth());
        Shown.tappable(content);
        content.performClick();
        for (long end = System.currentTimeMillis() + 10_000; bar.getTranslationX() != 0 && System.currentTimeMillis() < end; ) {
            idle();
        }
        float dp = home.getResources().getDisplayMetrics().density;
        assertEquals(-64 * dp, content.getTranslationX(), 1);
        assertEquals(0, bar.getTranslationX(), 0);
        // Delete is offered only on rows of a two-point group where the company lets records be deleted
        assertTrue("Delete is offered on a plain record", !outside.findViewById(R.id.tv_delete).isShown());
        View share = outside.findViewById(R.id.tv_share);
        Shown.tappable(share);
        share.performClick();
        Dialog shown = null;
        for (long end = System.currentTimeMillis() + 10_000; shown == null && System.currentTimeMillis() < end; ) {
            idle();
            Dialog latest = ShadowDialog.getLatestDialog();
            shown = latest instanceof ShareOtherDialog && latest.isShowing() ? latest : null;
        }
        assertNotNull("Share offered no share choices", shown);
        assertEquals("the row slid closed", 0, content.getTranslationX(), 0);
    }

    /**
     * The device is at lat/lng and reports it as it goes on locating: the home's check-in button once the home has
     * taken a report after the one it started from (it takes one in 2 s of the wall clock, which the home's filter
     * reads) and its answers are in.
     */
    private static View locatedAt(DailyAttendHomePageActivity home, ShadowLocationManager device, double lat, double lng) throws Exception {
        View checkIn = home.findViewById(R.id.rl_checkin);
        long taken = System.currentTimeMillis() + 3_000;
        for (long end = System.currentTimeMillis() + 60_000; !(checkIn.isEnabled() && CheckinHomeJobTest.answered()
                && System.currentTimeMillis() > taken) && System.currentTimeMillis() < end; ) {
            device.simulateLocation(fix(lat, lng));
            idle();
        }
        return checkIn;
    }

    private static Location fix(double lat, double lng) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setAccuracy(10f);
        fix.setTime(System.currentTimeMillis());
        return fix;
    }

    /** The home page opened again, once its first answers are in. */
    private static DailyAttendHomePageActivity reopen(Intent open) throws Exception {
        DailyAttendHomePageActivity page = Robolectric.buildActivity(DailyAttendHomePageActivity.class, open).setup().get();
        idle();
        for (long end = System.currentTimeMillis() + 60_000; !CheckinHomeJobTest.answered() && System.currentTimeMillis() < end; ) {
            idle();
        }
        return page;
    }

    private static ImageUrl photo() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "visit.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[2048]);
        }
        ImageUrl image = new ImageUrl(file.getAbsolutePath());
        image.setThumbUrl(file.getAbsolutePath());
        return image;
    }
}
