package com.dornemex.xuntong.lightapp.runtime.bridge.operation;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alnedex.im.R;
import com.dornemex.xuntong.lightapp.runtime.sa.common.PageBridge;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.ui.view2.LightAppActionDialog;
import com.melvenix.stubserver.StubServer;
import com.melvenix.android.start.SignedIn;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A page starts the light app that undertakes an action: of the two that do, the user picks one and its page opens. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class StartLightAppJobTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer();
        System.setProperty("melvenix.server", server.url() + "/");
    }

    @Test
    public void theChosenUndertakersPageOpens() throws Exception {
        server.lightAppRoutes.addApp("301", "Expenses", "b1", "d1", server.url() + "/light/expenses.html", false);
        server.lightAppRoutes.addApp("302", "Travel", "b1", "d1", server.url() + "/light/travel.html", false);
        server.lightAppRoutes.addUndertaker("approve", "301");
        server.lightAppRoutes.addUndertaker("approve", "302");
        SignedIn.as((MelvenixApplication) RuntimeEnvironment.getApplication(), "u1", "Lin");
        PageBridge page = new PageBridge(server.url() + "/light/page.html");

        // no action given: the page is told so and nothing is looked up
        String none = page.call("xuntong:startLightApp:3:" + Uri.encode("{\"sn\":\"s7\"}"), 3);
        assertTrue(none, none.contains("\"success\":\"false\""));

        page.send("xuntong:startLightApp:4:" + Uri.encode("{\"action\":\"approve\",\"sn\":\"s7\"}"));
        for (long end = System.currentTimeMillis() + 60_000; !(ShadowDialog.getLatestDialog() instanceof LightAppActionDialog)
                && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            // the phone reclaims memory while the lookup runs: the waiting call must outlive it
            System.gc();
            shadowOf(Looper.getMainLooper()).idle();
        }
        ListView list = find(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        String done = page.answer(4);
        assertTrue(done, done.contains("\"success\":\"true\""));
        Intent opened = shadowOf(page.activity).getNextStartedActivity();
        String extras = String.valueOf(opened.getExtras());
        assertTrue(extras, extras.contains("302") && extras.contains("travel.html?sn=s7"));

        // the user backs out of the chooser instead: the page is told the call was cancelled
        Dialog picked = ShadowDialog.getLatestDialog();
        page.send("xuntong:startLightApp:5:" + Uri.encode("{\"action\":\"approve\",\"sn\":\"s8\"}"));
        for (long end = System.currentTimeMillis() + 60_000; (ShadowDialog.getLatestDialog() == picked
                || !(ShadowDialog.getLatestDialog() instanceof LightAppActionDialog)) && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ShadowDialog.getLatestDialog().onBackPressed();
        String cancelled = page.answer(5);
        assertTrue(cancelled, cancelled.contains("\"success\":\"false\"")
                && cancelled.contains(RuntimeEnvironment.getApplication().getString(R.string.user_cancel)));
    }

    private static ListView find(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
