package com.galvonex.ui.activity;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alnedex.im.R;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.start.SignedIn;
import com.melvenix.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A message's fast apps: the company's apps are listed, five at most are added (a sixth is refused), one is taken off again, and leaving saves the rest. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class MsgFastAppJobTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer();
        System.setProperty("melvenix.server", server.url() + "/");
    }

    @Test
    public void theAddedAppsAreSavedAndASixthIsRefused() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SignedIn.as((MelvenixApplication) app, "u1", "Ann");
        String[] names = {"Vote", "Tasks", "Files", "Survey", "Report", "Leave"};
        for (int i = 0; i < names.length; i++) {
            server.addGroupApp("a" + (i + 1), names[i], 3, 3);
        }

        // as a message's menu opens the fast apps (MessageMenuBuilder)
        MsgFastAppListActivity activity = Robolectric.buildActivity(MsgFastAppListActivity.class,
                MsgFastAppListActivity.newIntent(app, "g1", "m1")).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() == 7);
        assertEquals(7, list.getAdapter().getItemCount());
        layout(list);
        assertEquals("Vote", ((TextView) list.getChildAt(1).findViewById(R.id.tv_app_name)).getText().toString());

        for (int added = 0; added < 5; added++) {
            list.getChildAt(1).findViewById(R.id.iv_add_remove).performClick();
            layout(list);
        }
        assertEquals(2, list.getAdapter().getItemCount());
        list.getChildAt(1).findViewById(R.id.iv_add_remove).performClick();
        assertEquals(app.getString(R.string.msg_fast_app_hint_add_too_many), ShadowToast.getTextOfLatestToast());
        assertEquals(2, list.getAdapter().getItemCount());

        // the first added app (Vote) goes back to the list
        ViewGroup added = list.getChildAt(0).findViewById(R.id.ll_added_apps);
        added.getChildAt(0).findViewById(R.id.iv_add_remove).performClick();
        layout(list);
        assertEquals(3, list.getAdapter().getItemCount());

        activity.finish();
        waitFor(() -> server.commonRoutes.msgFastApps("u1") != null);
        assertEquals("a2,a3,a4,a5", server.commonRoutes.msgFastApps("u1"));
    }

    private static void layout(RecyclerView list) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2560, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 2560);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 60_000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
        }
    }
}
