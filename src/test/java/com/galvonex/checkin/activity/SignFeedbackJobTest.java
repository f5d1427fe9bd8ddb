package com.galvonex.checkin.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.alnedex.im.R;
import com.galvonex.web.ui.WebActivity;
import com.galvonex.web.ui.WebLauncher;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.start.SignedIn;
import com.melvenix.stubserver.StubServer;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;

import static com.galvonex.checkin.activity.PhotoSignJobTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Feedback on a sign from a page (xuntong startSignFeedback): the reason reaches the server, and the page hears of it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class SignFeedbackJobTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer();
        System.setProperty("melvenix.server", server.url() + "/");
    }

    @Test
    public void aReasonIsSubmittedForASign() throws Exception {
        SignedIn.as((MelvenixApplication) RuntimeEnvironment.getApplication(), "u1", "Ann");
        String signId = server.checkinRoutes.addSign("u1", "Head office");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        WebLauncher.openUrl(host, server.url() + "/light/page.html");
        WebActivity page = Robolectric.buildActivity(WebActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        WebView webView = find(page.getWindow().getDecorView());
        String params = new JSONObject().put("feedbackType", "late").put("signId", signId)
                .put("exceptionFeedbackReason", "Traffic,Overtime").toString();
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
                "xuntong:startSignFeedback:5:" + URLEncoder.encode(params, "UTF-8")));
        ShadowActivity.IntentForResult open = null;
        for (long end = System.currentTimeMillis() + 60_000; open == null && System.currentTimeMillis() < end; ) {
            idle();
            // the start of the web page itself may still be queued before the feedback screen
            for (ShadowActivity.IntentForResult next = shadowOf(page).getNextStartedActivityForResult();
                 next != null && open == null; next = shadowOf(page).getNextStartedActivityForResult()) {
                open = MobileCheckInFeedbackActivity.class.getName().equals(next.intent.getComponent().getClassName()) ? next : null;
            }
        }
        MobileCheckInFeedbackActivity feedback = Robolectric.buildActivity(MobileCheckInFeedbackActivity.class, open.intent).setup().get();

        feedback.getTitleBar().getTopRightBtn().performClick();
        assertEquals(feedback.getString(R.string.checkin_feedback_toast_reason_empty), ShadowToast.getTextOfLatestToast());

        // the page's reasons are offered as tags; the tapped one is taken and looks selected
        ViewGroup tags = feedback.findViewById(R.id.tags_view);
        assertEquals(2, tags.getChildCount());
        tags.getChildAt(0).performClick();
        assertEquals("Traffic", ((EditText) feedback.findViewById(R.id.et_feedback)).getText().toString());
        assertNotEquals("the selected tag looks like the other one", ((TextView) tags.getChildAt(1)).getCurrentTextColor(),
                ((TextView) tags.getChildAt(0)).getCurrentTextColor());

        ((EditText) feedback.findViewById(R.id.et_feedback)).setText("Stuck in traffic");
        feedback.getTitleBar().getTopRightBtn().performClick();
        for (long end = System.currentTimeMillis() + 60_000; !feedback.isFinishing() && System.currentTimeMillis() < end; ) {
            idle();
        }

        assertTrue("the feedback was not sent: " + ShadowToast.getTextOfLatestToast(), feedback.isFinishing());
        JSONObject sent = server.signs().get(0).getJSONObject("feedback");
        assertEquals("late", sent.getString("feedbackType"));
        assertEquals("Stuck in traffic", sent.getString("feedbackContent"));
        shadowOf(page).receiveResult(open.intent, shadowOf(feedback).getResultCode(), shadowOf(feedback).getResultIntent());
        String script = null;
        for (long end = System.currentTimeMillis() + 60_000; (script == null || !script.contains("(5,")) && System.currentTimeMillis() < end; ) {
            idle();
            script = shadowOf(webView).getLastEvaluatedJavascript();
        }
        assertTrue(String.valueOf(script), script != null && script.contains("(5,") && script.contains("\"success\":\"true\""));

        // a second feedback, with a photo
        MelvenixApplication app = (MelvenixApplication) RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent second = new Intent(app, MobileCheckInFeedbackActivity.class).putExtra("type", "late").putExtra("checkin_id", signId);
        ActivityController<MobileCheckInFeedbackActivity> controller = Robolectric.buildActivity(MobileCheckInFeedbackActivity.class, second).setup();

        // the add slot opens the camera
        withTag(controller.get().findViewById(R.id.capture_sign_layout), 0).performClick();
        idle();
        // the system rebuilds the screen while the camera is in front, and the photo comes back
        controller.recreate();
        MobileCheckInFeedbackActivity rebuilt = controller.get();
        shadowOf(rebuilt).callOnActivityResult(10, Activity.RESULT_OK, new Intent());

        Intent watermark = null;
        for (Intent next = shadowOf(rebuilt).getNextStartedActivity(); next != null && watermark == null; next = shadowOf(rebuilt).getNextStartedActivity()) {
            watermark = next.getComponent() != null && DAttendPhotoWaterMarkActivity.class.getName().equals(next.getComponent().getClassName()) ? next : null;
        }
        assertNotNull("the photo was dropped: " + ShadowToast.getTextOfLatestToast(), watermark);
    }

    private static View withTag(View view, Object tag) {
        if (tag.equals(view.getTag())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withTag(((ViewGroup) view).getChildAt(i), tag);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static WebView find(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
