package com.galvonex.ui.activity.departmentGroup;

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

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Department groups: the list shows the departments without a group to choose, a confirm button, then those with one. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class DeptGroupJobTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer();
        System.setProperty("melvenix.server", server.url() + "/");
    }

    @Test
    public void theDepartmentsAreListedApartByWhetherTheyHaveAGroup() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SignedIn.as((MelvenixApplication) app, "u1", "Ann");
        server.addOrg("d1", "Research", "");
        server.addOrgPerson("d1", "u1", "Ann", "Lead", true);
        server.addOrg("d2", "Sales", "");
        server.addGroup("g2", "Sales team", 2);
        server.group("g2").put("orgId", "d2");

        DeptGroupListActivity activity = Robolectric.buildActivity(DeptGroupListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        for (long end = System.currentTimeMillis() + 60_000; list.getAdapter().getItemCount() == 0 && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
        }
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);

        assertEquals(4, list.getAdapter().getItemCount());
        assertTrue(shows(list.getChildAt(0), app.getString(R.string.choose_deptment_create_group)));
        assertTrue(shows(list.getChildAt(1), "Research"));
        assertTrue(shows(list.getChildAt(2), app.getString(R.string.sure)));
        assertTrue(shows(list.getChildAt(3), "Sales"));
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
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
