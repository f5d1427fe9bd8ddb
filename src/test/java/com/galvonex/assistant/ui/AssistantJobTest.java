package com.galvonex.assistant.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alnedex.im.R;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.start.Shown;
import com.melvenix.android.start.SignedIn;
import com.melvenix.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLocationManager;

import java.time.Duration;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The voice assistant: a question typed to it is answered in its chat list. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class AssistantJobTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer();
        System.setProperty("melvenix.server", server.url() + "/");
    }

    @Test
    public void aTypedQuestionIsAnswered() throws Exception {
        MelvenixApplication app = MelvenixApplication.getInstance();
        SignedIn.as(app, "u1", "Ann");
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ShadowLocationManager device = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        device.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        server.addAssistantAnswer("leave", "You have 5 days of annual leave left.");
        // as AssistantActivity.startAssistant opens it
        AssistantActivity activity = Robolectric.buildActivity(AssistantActivity.class, new Intent(app, AssistantActivity.class)).setup().get();
        settle(activity);
        // the device's place, once found, moves the assistant's session there
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.23);
        fix.setLongitude(121.47);
        fix.setAccuracy(10f);
        fix.setTime(System.currentTimeMillis());
        device.simulateLocation(fix);
        for (long end = System.currentTimeMillis() + 60_000; server.toolsRoutes.assistantSession("u1") == null && System.currentTimeMillis() < end; ) {
            settle(activity);
        }
        assertTrue(String.valueOf(server.toolsRoutes.assistantSession("u1")), server.toolsRoutes.assistantSession("u1") != null
                && server.toolsRoutes.assistantSession("u1").optString("latitude").startsWith("31.23"));
        Shown.tappable(activity.findViewById(R.id.iv_keyboard));
        activity.findViewById(R.id.iv_keyboard).performClick();
        ((EditText) activity.findViewById(R.id.et_input)).setText("How much leave do I have?");
        activity.findViewById(R.id.tv_confirm).performClick();

        boolean answered = false;
        for (long end = System.currentTimeMillis() + 60_000; !answered && System.currentTimeMillis() < end; ) {
            settle(activity);
            answered = shows(activity.findViewById(R.id.act_assistant_rv_chat), "You have 5 days of annual leave left.");
        }
        assertTrue("the answer is not shown", answered);
        assertTrue("the question is not shown", shows(activity.findViewById(R.id.act_assistant_rv_chat), "How much leave do I have?"));
    }

    private static void settle(AssistantActivity activity) throws InterruptedException {
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && !(view instanceof EditText) && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
