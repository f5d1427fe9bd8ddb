package com.galvonex.group.look;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alnedex.im.R;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.EContactApplication;
import com.galvonex.im.client.IMClient;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.prefs.AppPrefs;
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
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Group members: a person picked from the member list's add is added to the group and listed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class GroupMembersJobTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer();
        System.setProperty("melvenix.server", server.url() + "/");
    }

    @Test
    public void aPickedPersonIsAddedToTheGroupAndListed() throws Exception {
        SignedIn.as((MelvenixApplication) RuntimeEnvironment.getApplication(), "u1", "Ann");
        AppPrefs.setLogin(true);
        EContactApplication.activityPaused();
        EContactApplication.activityResumed();
        server.addGroup("g1", "Sales", 2);
        IMClient.getInstance().fetchGroups(false, null);
        waitFor(() -> Cache.loadGroup("g1") != null, null);

        Activity settings = Robolectric.buildActivity(Activity.class).setup().get();
        settings.startActivity(LookGroupMemberActivity.createGroupIntent(settings, Cache.loadGroup("g1"), false));
        LookGroupMemberActivity members = Robolectric.buildActivity(LookGroupMemberActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        View root = members.getWindow().getDecorView();
        String add = members.getString(R.string.add);
        waitFor(() -> find(root, add) != null && find(root, add).isShown(), root);
        clickable(find(root, add)).performClick();
        Intent picker = shadowOf(members).getNextStartedActivity();
        assertNotNull("no person picker", picker);

        PersonDetail bob = new PersonDetail();
        bob.id = "u2";
        bob.name = "Bob";
        ArrayList<PersonDetail> picked = new ArrayList<>();
        picked.add(bob);
        shadowOf(members).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("personId", new String[]{"u2"})
                .putExtra("intent_from_selectReplyContact_addGroupUsers", picked));
        waitFor(() -> find(root, "Bob") != null, root);
        assertEquals("u2", server.group("g1").getJSONArray("participantIds").getString(0));
        assertTrue("the new member is not listed", find(root, "Bob") != null);
        String title = members.getString(R.string.group_member_format_count, 2);
        assertTrue("the title shows no member count", title.contains("2") && find(root, title) != null);

        // a search hides the side index; clearing it brings the index back for the full list
        ViewGroup list = members.findViewById(R.id.act_group_member_rv);
        View index = null;
        for (int i = 0; i < ((ViewGroup) list.getParent()).getChildCount(); i++) {
            if (((ViewGroup) list.getParent()).getChildAt(i).getId() == R.id.act_group_member_sl) {
                index = ((ViewGroup) list.getParent()).getChildAt(i);
            }
        }
        View side = index;
        TextView search = list.findViewById(R.id.txtSearchedit);
        search.setText("Bob");
        waitFor(() -> side.getVisibility() == View.GONE, root);
        assertEquals("the side index shows over the search results", View.GONE, side.getVisibility());
        search.setText("");
        waitFor(() -> side.getVisibility() == View.VISIBLE, root);
        assertEquals("the side index is gone from the full list", View.VISIBLE, side.getVisibility());
    }

    private static void waitFor(BooleanSupplier done, View root) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 60_000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
            if (root != null) {
                root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
                root.layout(0, 0, 720, 1280);
            }
        }
    }

    private static View clickable(View view) {
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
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
