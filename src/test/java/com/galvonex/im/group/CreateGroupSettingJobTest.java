package com.galvonex.im.group;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.alnedex.im.R;
import com.dornemex.eas.eclite.ui.ChatSettingGroupNameModifyActivity;
import com.dornemex.eas.eclite.ui.EContactApplication;
import com.galvonex.contact.personselected.PersonContactsSelectActivity;
import com.galvonex.im.client.IMClient;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.PersonCache;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.start.Shown;
import com.melvenix.android.start.SignedIn;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.stubserver.StubServer;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Four colleagues picked for a new chat open the new group's settings; the group is named there and "Create the group" makes it on the server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class CreateGroupSettingJobTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer();
        System.setProperty("melvenix.server", server.url() + "/");
        server.addOrg("o1", "Northwind", "");
        for (int i = 1; i <= 4; i++) {
            server.addOrgPerson("o1", "p" + i, "Person " + i, "Clerk", false);
            server.addGroup("s" + i, "Person " + i, 1);
            server.group("s" + i).put("lastMsgSendTime", "2020-01-01 00:00:0" + i).getJSONArray("participantIds").put("p" + i);
        }
    }

    @Test
    public void aNamedGroupIsCreated() throws Exception {
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100_000, 50_000, 50_000);
        MelvenixApplication app = (MelvenixApplication) RuntimeEnvironment.getApplication();
        SignedIn.as(app, "u1", "Ann");
        AppPrefs.setLogin(true);
        EContactApplication.activityPaused();
        EContactApplication.activityResumed();
        IMClient.getInstance().fetchGroups(false, null);
        waitFor(() -> PersonCache.getInstance().findByPersonId("p4") != null);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ActivityIntentTools.openPersonContactsWithOptions(host, false, true, true, true);
        PersonContactsSelectActivity picker = Robolectric.buildActivity(PersonContactsSelectActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        ListView list = picker.findViewById(R.id.person_list_view);
        int header = list.getHeaderViewsCount();
        waitFor(() -> list.getAdapter().getCount() > header + 3);
        for (int i = 0; i < 4; i++) {
            shadowOf(list).performItemClick(header + i);
        }
        picker.findViewById(R.id.confirm_btn).performClick();
        Intent create = shadowOf(picker).getNextStartedActivity();
        CreateGroupActivity creator = Robolectric.buildActivity(CreateGroupActivity.class, create).setup().get();
        waitFor(() -> shadowOf(creator).peekNextStartedActivity() != null);
        Intent settings = shadowOf(creator).getNextStartedActivity();
        assertEquals(CreateGroupSettingActivity.class.getName(), settings.getComponent().getClassName());
        CreateGroupSettingActivity setting = Robolectric.buildActivity(CreateGroupSettingActivity.class, settings).setup().get();
        layout(setting.getWindow().getDecorView());

        View nameRow = (View) setting.findViewById(R.id.tv_group_name).getParent();
        Shown.tappable(nameRow);
        nameRow.performClick();
        Intent naming = shadowOf(setting).getNextStartedActivity();
        assertNotNull("the group name row opened nothing", naming);
        ChatSettingGroupNameModifyActivity editor = Robolectric.buildActivity(ChatSettingGroupNameModifyActivity.class, naming).setup().get();
        ((EditText) editor.findViewById(R.id.group_name_editor)).setText("Launch team");
        editor.getTitleBar().getTopRightBtn().performClick();
        shadowOf(setting).receiveResult(naming, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        assertEquals("Launch team", ((TextView) setting.findViewById(R.id.tv_group_name)).getText().toString());

        layout(setting.getWindow().getDecorView());
        View complete = find(setting.getWindow().getDecorView(), setting.getString(R.string.f2f_create_ext_group));
        assertNotNull("no control completes the creation", complete);
        Shown.tappable(complete);
        complete.performClick();
        assertTrue("the settings screen stays open", setting.isFinishing());
        shadowOf(creator).receiveResult(settings, shadowOf(setting).getResultCode(), shadowOf(setting).getResultIntent());
        shadowOf(picker).receiveResult(create, shadowOf(creator).getResultCode(), shadowOf(creator).getResultIntent());
        waitFor(() -> shadowOf(picker).peekNextStartedActivity() != null);
        Intent chat = shadowOf(picker).getNextStartedActivity();
        assertNotNull("the new group did not open", chat);
        JSONObject group = server.group(chat.getStringExtra("groupId"));
        assertEquals("Launch team", group.getString("groupName"));
        String members = group.getJSONArray("participantIds").toString();
        for (int i = 1; i <= 4; i++) {
            assertTrue("p" + i + " is not a member: " + members, members.contains("\"p" + i + "\""));
        }
    }

    private static void layout(View root) {
        shadowOf(Looper.getMainLooper()).idle();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 60_000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }
}
