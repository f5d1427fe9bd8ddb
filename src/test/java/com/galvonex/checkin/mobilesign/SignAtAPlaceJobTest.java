package com.galvonex.checkin.mobilesign;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.alnedex.im.R;
import com.galvonex.checkin.activity.CheckinSelectLocationActivity;
import com.galvonex.checkin.data.DAttendNetWrapBean;
import com.galvonex.checkin.domain.KDLocation;
import com.galvonex.checkin.homepage.CheckinHomeJobTest;
import com.galvonex.checkin.homepage.DailyAttendHomePageActivity;
import com.galvonex.checkin.utils.CheckinFileUtils;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.domain.ImageUrl;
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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import static com.galvonex.checkin.activity.PhotoSignJobTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Signing in at a place picked out of range: the place, a photo and a remark go to the server, and the sign comes back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class SignAtAPlaceJobTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer();
        System.setProperty("melvenix.server", server.url() + "/");
    }

    @Test
    public void aPickedPlaceIsSignedWithPhotoAndRemark() throws Exception {
        server.addPlace("Head office", "1 Main Street", 31.2301, 121.4701);
        server.addPlace("Client site", "9 Harbour Road", 31.2305, 121.4705);
        DailyAttendHomePageActivity home = CheckinHomeJobTest.openHome("u1", "Ann");
        // out of range of the group's check points: the user picks the place to sign at
        CheckinFileUtils.startExtraRangeSign(home, null, new KDLocation(31.23, 121.47), true);
        ShadowActivity.IntentForResult toPick = shadowOf(home).getNextStartedActivityForResult();
        CheckinSelectLocationActivity pick = Robolectric.buildActivity(CheckinSelectLocationActivity.class, toPick.intent).setup().get();
        assertEquals(pick.getString(R.string.checkin_sign_out_of_range_tip), ShadowToast.getTextOfLatestToast());
        ListView places = pick.findViewById(R.id.list_address);
        for (long end = System.currentTimeMillis() + 60_000; places.getAdapter().getCount() < 3 && System.currentTimeMillis() < end; ) {
            idle();
        }
        idle();
        assertEquals("two places and the footer", 3, places.getAdapter().getCount());
        shadowOf(places).performItemClick(1);
        pick.getTitleBar().getTopRightBtn().performClick();
        assertTrue(pick.isFinishing());
        shadowOf(home).receiveResult(toPick.intent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        ShadowActivity.IntentForResult outer = shadowOf(home).getNextStartedActivityForResult();
        CheckinSignOutActivity activity = Robolectric.buildActivity(CheckinSignOutActivity.class, outer.intent).setup().get();

        // the watermark screen hands back the photo taken
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "sign.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[2048]);
        }
        ImageUrl image = new ImageUrl(photo.getAbsolutePath());
        image.setThumbUrl(photo.getAbsolutePath());
        shadowOf(activity).callOnActivityResult(5, Activity.RESULT_OK,
                new Intent().putExtra("extra_sign_watermark_photo_source", image));
        ((EditText) activity.findViewById(R.id.add_remark_et_remark)).setText("visiting the client");
        activity.getTitleBar().getTopRightBtn().performClick();
        for (long end = System.currentTimeMillis() + 60_000; !activity.isFinishing() && System.currentTimeMillis() < end; ) {
            idle();
        }

        assertTrue("the sign was not sent", activity.isFinishing());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(1, result.getIntExtra("mobile_newcheckin_sign_state", 0));
        List<JSONObject> signs = server.signs();
        assertEquals(1, signs.size());
        JSONObject sign = signs.get(0);
        assertEquals("Client site", sign.getString("feature"));
        assertEquals("visiting the client", sign.getString("remark"));
        assertTrue("no photo sent: " + sign, sign.getString("photoIds").startsWith("f"));
        DAttendNetWrapBean bean = (DAttendNetWrapBean) result.getSerializableExtra("mobile_newcheckin_sign_bean");
        assertEquals(sign.getString("recordId"), bean.getData().getRecordId());
    }
}
