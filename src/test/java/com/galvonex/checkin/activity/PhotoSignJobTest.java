package com.galvonex.checkin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alnedex.im.R;
import com.galvonex.checkin.data.DASignFinalData;
import com.galvonex.checkin.data.PictureSignBean;
import com.galvonex.checkin.homepage.CheckinHomeJobTest;
import com.galvonex.checkin.homepage.DailyAttendHomePageActivity;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.domain.ImageUrl;
import com.melvenix.stubserver.StubServer;

import in.srain.cube.views.ptr.PtrFrameLayout;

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
import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A photo sign online: two marked photos, a remark and the home's sign config go to the server, and the sign is among the home's records of the day. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class PhotoSignJobTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer();
        System.setProperty("melvenix.server", server.url() + "/");
    }

    @Test
    public void twoPhotosAndARemarkAreSignedAndHandedToTheHomePage() throws Exception {
        String group = server.checkinRoutes.addSignGroup("Head office", "u1");
        DailyAttendHomePageActivity home = CheckinHomeJobTest.openHome("u1", "Ann");

        // the watermark screen hands back each marked photo: the first opens the photo sign, the second joins it
        shadowOf(home).callOnActivityResult(61, Activity.RESULT_OK, new Intent().putExtra("extra_sign_watermark_photo_source", photo("a.jpg")));
        ShadowActivity.IntentForResult toSign = shadowOf(home).getNextStartedActivityForResult();
        while (!MobileSignAndUploadPictureActivity.class.getName().equals(toSign.intent.getComponent().getClassName())) {
            toSign = shadowOf(home).getNextStartedActivityForResult();
        }
        MobileSignAndUploadPictureActivity sign = Robolectric.buildActivity(MobileSignAndUploadPictureActivity.class, toSign.intent).setup().get();
        shadowOf(sign).callOnActivityResult(5, Activity.RESULT_OK, new Intent().putExtra("extra_sign_watermark_photo_source", photo("b.jpg")));

        sign.getTitleBar().getTopRightBtn().performClick();
        assertEquals(sign.getString(R.string.checkin_sign_pic_toast_remark_location), ShadowToast.getTextOfLatestToast());
        assertTrue(server.signs().isEmpty());

        ((EditText) sign.findViewById(R.id.et_mobilesign_takepicture)).setText("Client visit");
        sign.getTitleBar().getTopRightBtn().performClick();
        for (long end = System.currentTimeMillis() + 60_000; !sign.isFinishing() && System.currentTimeMillis() < end; ) {
            idle();
        }

        assertTrue("the sign was not sent: " + ShadowToast.getTextOfLatestToast(), sign.isFinishing());
        List<JSONObject> signs = server.signs();
        assertEquals(1, signs.size());
        assertEquals("Client visit", signs.get(0).getString("feature"));
        assertEquals(2, signs.get(0).getString("photoIds").split(",").length);
        assertEquals("the home's sign config", group, signs.get(0).getString("configId"));
        assertEquals("", signs.get(0).getString("featureDetail"));
        assertEquals(Activity.RESULT_OK, shadowOf(sign).getResultCode());
        PictureSignBean signed = (PictureSignBean) shadowOf(sign).getResultIntent().getSerializableExtra("mobile_sign_take_picture_result_key");
        assertEquals(signs.get(0).getString("recordId"), signed.getRecordId());
        assertFalse(signed.isSignOffline());
        shadowOf(home).receiveResult(toSign.intent, shadowOf(sign).getResultCode(), shadowOf(sign).getResultIntent());
        for (long end = System.currentTimeMillis() + 60_000; !listed(home, signed.getRecordId()) && System.currentTimeMillis() < end; ) {
            idle();
        }

        // the sign is among the day's records of the home's list, and again once the home reloads them from the server
        DASignFinalData drawn = assertSignListed(home, signed.getRecordId());
        PtrFrameLayout pull = home.findViewById(R.id.ptr_layout);
        // the test's clock stands still while a scroll runs, so the pulled header moves without one
        pull.setDurationToClose(0);
        pull.autoRefresh(true, 0);
        for (long end = System.currentTimeMillis() + 60_000; (!listed(home, signed.getRecordId()) || home.getCheckInRecords().get(0) == drawn)
                && System.currentTimeMillis() < end; ) {
            idle();
        }
        assertNotSame("the records were not reloaded", drawn, assertSignListed(home, signed.getRecordId()));
    }

    /** Whether the home's list holds the record. */
    private static boolean listed(DailyAttendHomePageActivity home, String recordId) {
        List<DASignFinalData> records = home.getCheckInRecords();
        return records != null && !records.isEmpty() && recordId.equals(records.get(0).getRecordId());
    }

    private static DASignFinalData assertSignListed(DailyAttendHomePageActivity home, String recordId) {
        RecyclerView records = home.findViewById(R.id.listView);
        assertEquals(1, records.getAdapter().getItemCount());
        DASignFinalData row = home.getCheckInRecords().get(0);
        assertEquals(recordId, row.getRecordId());
        assertEquals("an outer photo sign", 6, row.getType());
        assertEquals("Client visit", row.getFeature());
        records.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        records.layout(0, 0, 1080, 1920);
        assertTrue("the record's row is not drawn", texts(records).contains("Client visit]"));
        return row;
    }

    private static ImageUrl photo(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[2048]);
        }
        ImageUrl image = new ImageUrl(file.getAbsolutePath());
        image.setThumbUrl(file.getAbsolutePath());
        return image;
    }

    static String texts(View view) {
        String out = view instanceof TextView ? "[" + ((TextView) view).getText() + "]" : "";
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out += texts(((ViewGroup) view).getChildAt(i));
        }
        return out;
    }

    public static TextView find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public static void idle() throws InterruptedException {
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
