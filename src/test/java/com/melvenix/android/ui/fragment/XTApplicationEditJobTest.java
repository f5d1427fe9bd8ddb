package com.melvenix.android.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.alnedex.im.R;
import com.dornemex.eas.eclite.model.PortalModel;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.PortalModelDao;
import com.melvenix.android.start.SignedIn;
import com.melvenix.android.ui.activity.XtApplicationEditActivity;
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
import org.robolectric.shadows.ShadowStatFs;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Editing the app list: dragging the first app behind the third stores and sends the new order on leaving. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class XTApplicationEditJobTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer();
        System.setProperty("melvenix.server", server.url() + "/");
    }

    @Test
    public void aDraggedAppKeepsItsNewPlace() throws Exception {
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100_000, 50_000, 50_000);
        SignedIn.as((MelvenixApplication) RuntimeEnvironment.getApplication(), "u1", "Ann");
        List<PortalModel> apps = new ArrayList<>();
        for (String id : new String[]{"a", "b", "c"}) {
            apps.add(PortalModel.parse(new JSONObject().put("appId", id).put("appName", "App " + id)
                    .put("addSourceType", 2).put("portalType", 1)));
        }
        new PortalModelDao("").saveAll(apps);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), XtApplicationEditActivity.class)
                .putExtra("extra_bundle_appType", 2);
        ActivityController<XtApplicationEditActivity> controller = Robolectric.buildActivity(XtApplicationEditActivity.class, intent).setup();
        GridView grid = controller.get().findViewById(R.id.user_main_gridview);
        for (long end = System.currentTimeMillis() + 60_000; grid.getChildCount() < 3 && System.currentTimeMillis() < end; ) {
            idle();
        }
        assertEquals("the apps did not load", 3, grid.getChildCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // the grid enters edit mode

        touch(grid, MotionEvent.ACTION_DOWN, grid.getChildAt(0));
        touch(grid, MotionEvent.ACTION_MOVE, grid.getChildAt(2));
        touch(grid, MotionEvent.ACTION_UP, grid.getChildAt(2));
        controller.get().finish();
        assertEquals(Activity.RESULT_OK, shadowOf(controller.get()).getResultCode());

        List<String> expected = Arrays.asList("b", "c", "a");
        for (long end = System.currentTimeMillis() + 60_000; !expected.equals(server.appOrder("u1")) && System.currentTimeMillis() < end; ) {
            idle();
        }
        assertEquals("the server got another order", expected, server.appOrder("u1"));
        List<String> stored = new ArrayList<>();
        for (PortalModel app : new PortalModelDao("").queryAll()) {
            stored.add(app.getAppId());
        }
        assertEquals("the stored order", expected, stored);
    }

    private static void idle() throws InterruptedException {
        Thread.sleep(30);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static void touch(GridView grid, int action, View item) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action,
                item.getLeft() + item.getWidth() / 2f, item.getTop() + item.getHeight() / 2f, 0);
        grid.dispatchTouchEvent(event);
        event.recycle();
    }
}
