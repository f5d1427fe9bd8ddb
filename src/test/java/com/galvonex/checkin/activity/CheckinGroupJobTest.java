package com.galvonex.checkin.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alnedex.im.R;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.checkin.domain.SignGroupInfo;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.start.Shown;
import com.melvenix.android.start.SignedIn;
import com.melvenix.android.ui.activity.SearchCheckPointActivity;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static com.galvonex.checkin.activity.PhotoSignJobTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Check-in groups: a new group with its member and a check point (searched on the map by name, named,
 * then saved on the server) is saved on the server; the point, tapped again, opens in its editor as saved;
 * the management screen lists it with a second group added there, and a deleted group leaves the list.
 */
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
        server.addPlace("Canteen", "5 Main Street", 31.2302, 121.4702);
        server.addPlace("Gate B", "3 Main Street", 31.2304, 121.4704);
        MelvenixApplication app = (MelvenixApplication) RuntimeEnvironment.getApplication();
        SignedIn.as(app, "u1", "Ann");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ShadowLocationManager device = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        device.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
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
        // the check point: "add check point" opens the map at the device's place, where the user searches a place by name
        activity.findViewById(R.id.tv_sign_group_add_check_point).performClick();
        ShadowActivity.IntentForResult toMap = next(activity, MobileSetCheckPointMapActivity.class);
        MobileSetCheckPointMapActivity map = Robolectric.buildActivity(MobileSetCheckPointMapActivity.class, toMap.intent).setup().get();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.2300);
        fix.setLongitude(121.4700);
        fix.setAccuracy(10f);
        fix.setTime(System.currentTimeMillis());
        device.simulateLocation(fix);
        // the map locates the device and names the place nearest to it
        TextView placeName = map.findViewById(R.id.tv_setcheckpoint_name);
        for (long end = System.currentTimeMillis() + 60_000; placeName.length() == 0 && System.currentTimeMillis() < end; ) {
            idle();
        }
        map.findViewById(R.id.layout_search).performClick();
        ShadowActivity.IntentForResult toSearch = next(map, SearchCheckPointActivity.class);
        SearchCheckPointActivity search = Robolectric.buildActivity(SearchCheckPointActivity.class, toSearch.intent).setup().get();
        ((EditText) search.findViewById(R.id.et_search_checkpoint)).setText("Gate");
        ListView found = search.findViewById(R.id.lv_search_checkpoint);
        for (long end = System.currentTimeMillis() + 60_000; found.getAdapter().getCount() == 0 && System.currentTimeMillis() < end; ) {
            idle();
        }
        assertEquals("one place holds the words", 1, found.getAdapter().getCount());
        shadowOf(found).performItemClick(0);
        assertTrue(search.isFinishing());
        shadowOf(map).receiveResult(toSearch.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        for (long end = System.currentTimeMillis() + 60_000; !"Gate B".equals(placeName.getText().toString()) && System.currentTimeMillis() < end; ) {
            idle();
        }
        assertEquals("Gate B", placeName.getText().toString());
        map.findViewById(R.id.set_checkpoint_bage_title).performClick();
        ShadowActivity.IntentForResult toPoint = next(map, MoBileSignSetCheckPointActivity.class);
        MoBileSignSetCheckPointActivity point = Robolectric.buildActivity(MoBileSignSetCheckPointActivity.class, toPoint.intent).setup().get();
        EditText name = point.findViewById(R.id.et_checkpoint_name);
        name.setText("");
        point.findViewById(R.id.btn_checkpoint_save).performClick();
        assertEquals(point.getString(R.string.sign_input_point_name_tip), ShadowToast.getTextOfLatestToast());
        name.setText("Gate");
        point.findViewById(R.id.btn_checkpoint_save).performClick();
        for (long end = System.currentTimeMillis() + 60_000; !point.isFinishing() && System.currentTimeMillis() < end; ) {
            idle();
        }
        assertTrue("the point was not saved: " + ShadowToast.getTextOfLatestToast(), point.isFinishing());
        shadowOf(map).receiveResult(toPoint.intent, shadowOf(point).getResultCode(), shadowOf(point).getResultIntent());
        assertTrue("the map did not hand the point on", map.isFinishing());
        shadowOf(activity).receiveResult(toMap.intent, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        activity.getTitleBar().getTopRightBtn().performClick();
        Intent next = null;
        for (long end = System.currentTimeMillis() + 60_000; (next == null || !CheckinGroupManageActivity.class.getName().equals(next.getComponent().getClassName())) && System.currentTimeMillis() < end; ) {
            idle();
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
        assertEquals(121.4704, saved.getDouble("lng"), 1e-6);
        assertEquals("Gate", group.getJSONArray("attendanceSets").getJSONObject(0).getString("pointName"));
        assertEquals(saved.getString("attendanceSetId"), group.getJSONArray("attendanceSets").getJSONObject(0).getString("pointId"));
        assertEquals("u2", group.getJSONArray("users").getJSONObject(0).getString("id"));

        // the point tapped in the group's list opens in its editor as the server holds it
        RecyclerView pointList = activity.findViewById(R.id.pointListRv);
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        pointList.findViewHolderForAdapterPosition(0).itemView.performClick();
        // passing over the screens the group's save started before
        ShadowActivity.IntentForResult toEdit = null;
        for (long end = System.currentTimeMillis() + 60_000; (toEdit == null || !MoBileSignSetCheckPointActivity.class.getName()
                .equals(toEdit.intent.getComponent().getClassName())) && System.currentTimeMillis() < end; ) {
            idle();
            ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
            toEdit = started != null ? started : toEdit;
        }
        assertNotNull("the point's editor was not opened", toEdit);
        assertEquals(MoBileSignSetCheckPointActivity.class.getName(), toEdit.intent.getComponent().getClassName());
        MoBileSignSetCheckPointActivity edit = Robolectric.buildActivity(MoBileSignSetCheckPointActivity.class, toEdit.intent).setup().get();
        assertEquals("Gate", ((EditText) edit.findViewById(R.id.et_checkpoint_name)).getText().toString());

        // "add group" on the management screen: a second group, of another member, at the same point
        CheckinGroupManageActivity manageScreen = Robolectric.buildActivity(CheckinGroupManageActivity.class, next).setup().get();
        View bar = manageScreen.findViewById(R.id.titlebar);
        Shown.insideTitleBar(bar, manageScreen.findViewById(R.id.tv_title));
        Shown.insideTitleBar(bar, manageScreen.findViewById(R.id.btn_left));
        View addGroup = manageScreen.findViewById(R.id.tv_add_sign_group);
        Shown.tappable(addGroup);
        addGroup.performClick();
        CheckinGroupAddAndModifyActivity second = Robolectric.buildActivity(CheckinGroupAddAndModifyActivity.class,
                next(manageScreen, CheckinGroupAddAndModifyActivity.class).intent).setup().get();
        ((EditText) second.findViewById(R.id.et_sign_group_name)).setText("Branch");
        PersonDetail cy = new PersonDetail();
        cy.wbUserId = "u3";
        cy.name = "Cy";
        ContactManager.getInstance().setObject(new ArrayList<>(Collections.singletonList(cy)));
        shadowOf(second).callOnActivityResult(100, Activity.RESULT_OK, new Intent());
        shadowOf(second).callOnActivityResult(38, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        second.getTitleBar().getTopRightBtn().performClick();
        Intent again = null;
        // passing over the screens started before the save (the second group's own screen)
        for (long end = System.currentTimeMillis() + 60_000; (again == null || !CheckinGroupManageActivity.class.getName()
                .equals(again.getComponent().getClassName())) && System.currentTimeMillis() < end; ) {
            idle();
            again = shadowOf(second).getNextStartedActivity();
        }
        assertNotNull("the second group was not saved: " + ShadowToast.getTextOfLatestToast(), again);
        assertEquals(CheckinGroupManageActivity.class.getName(), again.getComponent().getClassName());
        // the management screen lists both (below its header); the first is deleted as a user deletes it
        manageScreen = Robolectric.buildActivity(CheckinGroupManageActivity.class, again).setup().get();
        ListView listed = manageScreen.findViewById(R.id.group_list);
        for (long end = System.currentTimeMillis() + 60_000; listed.getAdapter().getCount() < 3 && System.currentTimeMillis() < end; ) {
            idle();
        }
        assertEquals(3, listed.getAdapter().getCount());
        listed.getAdapter().getView(1, null, listed).findViewById(R.id.btn_remove).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.mydialog_btn_right).performClick();
        for (long end = System.currentTimeMillis() + 60_000; listed.getAdapter().getCount() > 2 && System.currentTimeMillis() < end; ) {
            idle();
        }
        assertEquals(2, listed.getAdapter().getCount());
        assertEquals("Branch", ((SignGroupInfo) listed.getAdapter().getItem(1)).getSignGroupName());
        assertEquals(1, server.signGroups().size());
    }

    /** The next activity the screen started for a result that is of the class given. */
    private static ShadowActivity.IntentForResult next(Activity from, Class<? extends Activity> screen) {
        ShadowActivity.IntentForResult started;
        do {
            started = shadowOf(from).getNextStartedActivityForResult();
            assertNotNull(screen.getSimpleName() + " was not opened", started);
        } while (!screen.getName().equals(started.intent.getComponent().getClassName()));
        return started;
    }
}
