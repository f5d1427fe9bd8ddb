package com.melvenix.android.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.TextView;

import com.alnedex.im.R;
import com.galvonex.permission.CaptureConstants;
import com.melvenix.android.config.MelvenixApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.time.Duration;
import java.util.Collections;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start: the app starts, StartActivity asks for the privacy agreement, and agreeing leads to the guide. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class StartJobTest {

    @Test
    public void agreeingToThePrivacyTermsLeadsToTheGuideOnTheFirstStart() throws InterruptedException {
        // a device with free storage: StartActivity quits the app below 5 MB
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100_000, 50_000, 50_000);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CaptureConstants.READ_STORAGE_PERMISSIONS);
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();

        Dialog privacy = ShadowDialog.getLatestDialog();
        assertNotNull("no privacy agreement shown", privacy);
        assertTrue(privacy.isShowing());
        // a mail link in the agreement's web text, with no mail app installed, leaves the dialog up
        shadowOf(activity.getApplication()).checkActivities(true);
        WebView web = privacy.findViewById(R.id.web_dialog_content);
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link("mailto:privacy@example.com")));
        shadowOf(activity.getApplication()).checkActivities(false);
        assertTrue(privacy.isShowing());
        View agree = findText(privacy.getWindow().getDecorView(), activity.getString(R.string.start_privacy_agree));
        assertNotNull("no agree button", agree);
        agree.performClick();
        // the splash waits on a thread of its own for its timers on the main looper
        Intent next = null;
        for (long end = System.currentTimeMillis() + 60_000; next == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(20);
            next = shadowOf(activity).getNextStartedActivity();
            if (next == null) {
                next = shadowOf(activity.getApplication()).getNextStartedActivity();
            }
        }
        assertNotNull("the start led nowhere", next);
        String screen = next.getComponent() != null ? next.getComponent().getClassName() : next.toString();
        assertEquals("the first start shows the guide", FunctionWizardActivity.class.getName(), screen);
    }

    private static WebResourceRequest link(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    private static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
