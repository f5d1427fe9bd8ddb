package com.melvenix.android.dailog;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;

import com.alnedex.im.R;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.ui.EContactApplication;
import com.galvonex.contact.personselected.PersonContactsSelectActivity;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.im.client.IMClient;
import com.galvonex.im.group.CreateGroupActivity;
import com.melvenix.android.dao.PersonCache;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.start.SignedIn;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The messages page's "+" menu: it drops down from the title, and its "New chat" item opens the
 * person picker for a new chat; two colleagues picked there make a group, which opens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class NewMessageMenuJobTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer();
        System.setProperty("melvenix.server", server.url() + "/");
        server.addOrg("o1", "Northwind", "");
        server.addOrgPerson("o1", "p1", "Ada", "Clerk", false);
        server.addOrgPerson("o1", "p2", "Bo", "Clerk", false);
        server.addGroup("s1", "Ada", 1);
        server.group("s1").put("lastMsgSendTime", "2020-01-01 00:00:09").getJSONArray("participantIds").put("p1");
        server.addGroup("s2", "Bo", 1);
        server.group("s2").put("lastMsgSendTime", "2020-01-01 00:00:08").getJSONArray("participantIds").put("p2");
    }

    @Test
    public void thePlusMenuStartsANewChat() throws Exception {
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100_000, 50_000, 50_000);
        MelvenixApplication app = (MelvenixApplication) RuntimeEnvironment.getApplication();
        SignedIn.as(app, "u1", "Ann");
        AppPrefs.setLogin(true);
        EContactApplication.activityPaused();
        EContactApplication.activityResumed();
        IMClient.getInstance().fetchGroups(false, null);
        waitFor(() -> PersonCache.getInstance().findByPersonId("p2") != null);
        Intent intent = new Intent(app, HomeMainFragmentActivity.class).putExtra("LOGIN_PALY_ANIMATION", false);
        HomeMainFragmentActivity home = Robolectric.buildActivity(HomeMainFragmentActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        Fragment messages = home.getSelectedFragment().get();
        messages.getView().findViewById(R.id.titlebar_first_right_click_tab).performClick();
        PopupWindow menu = shadowOf(app).getLatestPopupWindow();
        assertTrue("no menu shown", menu instanceof NewMessageMenuPopupWindow && menu.isShowing());
        View newChat = menu.getContentView().findViewById(R.id.create_session);
        assertTrue("the item is not shown", newChat.isShown());
        newChat.performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertNotNull("the new chat item opened nothing", next);
        assertEquals(PersonContactsSelectActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("create", next.getStringExtra("grouplist"));

        // two colleagues picked there make a group of them, which opens
        PersonContactsSelectActivity picker = Robolectric.buildActivity(PersonContactsSelectActivity.class, next).setup().get();
        ListView list = picker.findViewById(R.id.person_list_view);
        int header = list.getHeaderViewsCount();
        waitFor(() -> list.getAdapter().getCount() > header + 1);
        View confirm = picker.findViewById(R.id.confirm_btn);
        assertFalse("confirm is enabled with nobody picked", confirm.isEnabled());
        shadowOf(list).performItemClick(header);
        shadowOf(list).performItemClick(header + 1);
        confirm.performClick();
        Intent create = shadowOf(picker).getNextStartedActivity();
        assertNotNull("confirm opened nothing", create);
        assertEquals(CreateGroupActivity.class.getName(), create.getComponent().getClassName());
        CreateGroupActivity creator = Robolectric.buildActivity(CreateGroupActivity.class, create).setup().get();
        waitFor(creator::isFinishing);
        shadowOf(picker).receiveResult(create, shadowOf(creator).getResultCode(), shadowOf(creator).getResultIntent());
        waitFor(() -> shadowOf(picker).peekNextStartedActivity() != null);
        Intent chat = shadowOf(picker).getNextStartedActivity();
        assertNotNull("the new group did not open", chat);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        String groupId = chat.getStringExtra("groupId");
        JSONObject group = server.group(groupId);
        String members = group.getJSONArray("participantIds").toString();
        assertTrue("not a group of the two picked: " + members, members.contains("\"p1\"") && members.contains("\"p2\""));
        assertEquals(2, group.getJSONArray("participantIds").length());
        assertNotNull("the new group is not kept", Cache.loadGroup(groupId));
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 60_000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }
}
