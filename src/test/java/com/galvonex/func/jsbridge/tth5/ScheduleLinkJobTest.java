package com.galvonex.func.jsbridge.tth5;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.galvonex.func.jsbridge.R;
import com.galvonex.web.ui.WebActivity;
import com.galvonex.web.ui.WebLauncher;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A page subscribes a calendar (ttcall scheduleWebLink): the page hears success and the user can copy the link. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class ScheduleLinkJobTest {

    private static String server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer().url() + "/";
        System.setProperty("melvenix.server", server);
    }

    @Test
    public void theCalendarLinkIsOfferedToCopy() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        WebLauncher.openUrl(host, server + "light/page.html");
        WebActivity activity = Robolectric.buildActivity(WebActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        WebView webView = (WebView) find(activity.getWindow().getDecorView(), null);

        String link = "webcal://calendar.example/team.ics";
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
                "ttcall:scheduleWebLink:11:" + android.net.Uri.encode("{\"callLink\":\"" + link + "\"}")));
        String script = null;
        for (long end = System.currentTimeMillis() + 60_000; (script == null || ShadowDialog.getLatestDialog() == null) && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            script = shadowOf(webView).getLastEvaluatedJavascript();
        }
        assertEquals("javascript:TTBridge.callback(11,{\"code\":0,\"data\":\"\"})", script);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog offers the link", dialog);
        View copy = find(dialog.getWindow().getDecorView(), activity.getString(R.string.copy_schedule_dialog_btn));
        assertNotNull(copy);
        copy.performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(link, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // the page asks for a route: the choice of map apps opens at the bottom of the page
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
                "ttcall:openMapRouter:12:" + android.net.Uri.encode("{\"dlat\":\"22.54\",\"dlon\":\"113.95\",\"dname\":\"Office\"}")));
        android.widget.PopupWindow popup = null;
        for (long end = System.currentTimeMillis() + 60_000; (popup == null || !popup.isShowing()) && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        }
        assertNotNull("no map choice opened", popup);
        assertTrue(popup.isShowing());
    }

    /** The web view (text null), else the view showing text. */
    private static View find(View view, String text) {
        if (text == null ? view instanceof WebView
                : view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
