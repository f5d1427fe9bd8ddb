/*
 * Creates a check-in group through its add screen under Robolectric against a stub server. The
 * test signs in, opens the add screen from the intent startAdd issued and types a name. It feeds
 * back a chosen member and a check point through two activity results, then taps save. It then
 * waits for the group management screen to be started and checks the single group the server
 * received.
 */
package com.galvonex.checkin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.alnedex.im.R;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.checkin.domain.CheckPointInfo;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.start.SignedIn;
import com.melvenix.android.util.ContactManager;
import com.melvenix.stubserver.StubServer;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Check-in groups: a new group with its members and a check point is saved on the server, and the group list opens. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class CheckinGroupJobTest {
    /**
     * Shared by every test in the class and set once in startServer.
     */
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer();
        System.setProperty("melvenix.server", server.url() + "/");
    }

    @Test
    public void aNewGroupWithAPointAndAMemberIsSaved() throws Exception {
        SignedIn.as((MelvenixApplication) RuntimeEnvironment.getApplication(), "u1", "Ann");
        Activity manage = Robolectric.buildActivity(Activity.class).setup().get();
        CheckinGroupAddAndModifyActivity.startAdd(manage, "fromAdd", 1);
        Intent add = shadowOf(manage).getNextStartedActivity();
        CheckinGroupAddAndModifyActivity activity = Robolectric.buildActivity(CheckinGroupAddAndModifyActivity.class, add).setup().get();

        ((EditText) activity.findViewById(R.id.et_sign_group_name)).setText("Head office");
        // the person picker hands back the chosen member
        PersonDetail bob = new PersonDetail();
        bob.wbUserId = "u2";
        bob.name = "Bob";
        List<PersonDetail> chosen = new ArrayList<>();
        chosen.add(bob);
        // The member list goes through ContactManager's shared object, not the result intent,
        // which is empty, so it is set before the result is delivered.
        ContactManager.getInstance().setObject(chosen);
        shadowOf(activity).callOnActivityResult(100, Activity.RESULT_OK, new Intent());
        // the check point screen hands back the point set on the map
        CheckPointInfo point = new CheckPointInfo();
        point.pointId = "p1";
        point.positionName = "Gate";
        point.address = "1 Main Street";
        // The point travels as an extra under "setcheckpointinfokey".
        shadowOf(activity).callOnActivityResult(38, 37, new Intent().putExtra("setcheckpointinfokey", point));
        // The title bar's right button saves the group.
        activity.getTitleBar().getTopRightBtn().performClick();
        Intent next = null;
        // Polls up to 100 rounds of 20 ms sleep and 100 ms looper time until some activity has
        // been started.
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            next = shadowOf(activity).getNextStartedActivity();
        }

        assertNotNull("the group was not saved", next);
        assertEquals(CheckinGroupManageActivity.class.getName(), next.getComponent().getClassName());
        // Exactly one group must reach the server. Its name is the typed text, the point's
        // positionName "Gate" is sent as pointName, and Bob's wbUserId "u2" is sent as the user's
        // id.
        List<JSONObject> groups = server.signGroups();
        assertEquals(1, groups.size());
        JSONObject group = groups.get(0);
        assertEquals("Head office", group.getString("attendanceSetGroupName"));
        assertEquals("Gate", group.getJSONArray("attendanceSets").getJSONObject(0).getString("pointName"));
        assertEquals("u2", group.getJSONArray("users").getJSONObject(0).getString("id"));
    }
}
