package com.galvonex.checkin.activity;

import android.app.Activity;
import android.content.Intent;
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
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static com.galvonex.checkin.activity.PhotoSignJobTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Check-in groups: a new group with its member and a check point (named, then saved on the server) is saved on the server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class CheckinGroupJobTest {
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
        ContactManager.getInstance().setObject(chosen);
        shadowOf(activity).callOnActivityResult(100, Activity.RESULT_OK, new Intent());
        // the check point: the map hands on the place picked, the point screen names and saves it
        CheckPointInfo place = new CheckPointInfo();
        place.positionName = "Gate B";
        place.address = "3 Main Street";
        place.lat = 31.2304;
        place.lng = 121.4704;
        MoBileSignSetCheckPointActivity.startForResult(manage, "fromAdd", place, null, 39);
        MoBileSignSetCheckPointActivity point = Robolectric.buildActivity(MoBileSignSetCheckPointActivity.class,
                shadowOf(manage).getNextStartedActivity()).setup().get();
        EditText name = point.findViewById(R.id.et_checkpoint_name);
        name.setText("");
        point.findViewById(R.id.btn_checkpoint_save).performClick();
        assertEquals(point.getString(R.string.sign_input_point_name_tip), ShadowToast.getTextOfLatestToast());
        name.setText("Gate");
        point.findViewById(R.id.btn_checkpoint_save).performClick();
        for (int i = 0; i < 100 && !point.isFinishing(); i++) {
            idle(1);
        }
        assertTrue("the point was not saved: " + ShadowToast.getTextOfLatestToast(), point.isFinishing());
        Intent named = shadowOf(point).getResultIntent();
        shadowOf(activity).callOnActivityResult(38, named.getIntExtra(MoBileSignSetCheckPointActivity.RESULT_CODE_KEY, 0), named);
        activity.getTitleBar().getTopRightBtn().performClick();
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            idle(1);
            next = shadowOf(activity).getNextStartedActivity();
        }

        assertNotNull("the group was not saved", next);
        assertEquals(CheckinGroupManageActivity.class.getName(), next.getComponent().getClassName());
        List<JSONObject> groups = server.signGroups();
        assertEquals(1, groups.size());
        JSONObject group = groups.get(0);
        assertEquals("Head office", group.getString("attendanceSetGroupName"));
        JSONObject saved = server.checkinRoutes.points().get(0);
        assertEquals("Gate", saved.getString("positionName"));
        assertEquals("3 Main Street", saved.getString("address"));
        assertEquals(31.2304, saved.getDouble("lat"), 1e-6);
        assertEquals("Gate", group.getJSONArray("attendanceSets").getJSONObject(0).getString("pointName"));
        assertEquals(saved.getString("attendanceSetId"), group.getJSONArray("attendanceSets").getJSONObject(0).getString("pointId"));
        assertEquals("u2", group.getJSONArray("users").getJSONObject(0).getString("id"));
    }
}
