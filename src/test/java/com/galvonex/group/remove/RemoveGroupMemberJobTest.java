package com.galvonex.group.remove;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alnedex.im.R;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.EContactApplication;
import com.galvonex.group.look.LookGroupMemberActivity;
import com.galvonex.im.client.IMClient;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.PersonCache;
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
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Group members: a person picked in the member list's delete mode leaves the group and the list. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class RemoveGroupMemberJobTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer();
        System.setProperty("melvenix.server", server.url() + "/");
    }

    @Test
    public void aPersonDeletedFromTheGroupLeavesTheServerAndTheList() throws Exception {
        SignedIn.as((MelvenixApplication) RuntimeEnvironment.getApplication(), "u1", "Ann");
        AppPrefs.setLogin(true);
        EContactApplication.activityPaused();
        EContactApplication.activityResumed();
        List<PersonDetail> known = new ArrayList<>();
        known.add(person("u2", "Bob"));
        known.add(person("u3", "Cid"));
        PersonCache.getInstance().insertOrUpdate(known);
        server.addGroup("g1", "Sales", 2);
        server.group("g1").getJSONArray("participantIds").put("u2").put("u3");
        IMClient.getInstance().fetchGroups(false, null);
        waitFor(() -> Cache.loadGroup("g1") != null, null);

        // as the group settings' "-" tile opens it
        Activity settings = Robolectric.buildActivity(Activity.class).setup().get();
        RemoveGroupMemberActivity.startForResult(settings, "g1", 112);
        RemoveGroupMemberActivity remove = Robolectric.buildActivity(RemoveGroupMemberActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        View root = remove.getWindow().getDecorView();
        waitFor(() -> find(root, "Bob") != null && find(root, "Bob").isShown(), root);
        clickable(find(root, "Bob")).performClick();
        remove.findViewById(R.id.ly_merge_bottom_selected_confirm).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertNotNull("no confirm dialog", confirm);
        String ask = remove.getString(R.string.group_member_tip_delete, "Bob");
        assertTrue("the confirm does not name the member", ask.contains("Bob") && find(confirm.getWindow().getDecorView(), ask) != null);
        clickable(find(confirm.getWindow().getDecorView(), remove.getString(R.string.sure))).performClick();
        waitFor(remove::isFinishing, null);
        assertEquals(1, server.group("g1").getJSONArray("participantIds").length());
        assertEquals("u3", server.group("g1").getJSONArray("participantIds").getString(0));

        settings.startActivity(LookGroupMemberActivity.createGroupIntent(settings, Cache.loadGroup("g1"), false));
        LookGroupMemberActivity members = Robolectric.buildActivity(LookGroupMemberActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        View list = members.getWindow().getDecorView();
        waitFor(() -> find(list, "Cid") != null, list);
        assertNotNull("the staying member is not listed", find(list, "Cid"));
        assertNull("the removed member is still listed", find(list, "Bob"));
    }

    private static PersonDetail person(String id, String name) {
        PersonDetail person = new PersonDetail();
        person.id = id;
        person.name = name;
        return person;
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
