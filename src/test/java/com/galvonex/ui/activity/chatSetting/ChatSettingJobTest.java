/*
 * Drives renaming a group from its settings screen. Group g1 is set up on the stub server and in
 * the local store, the settings screen opens for it and shows its name, and clicking the name row
 * records an intent to the rename editor. The test builds the editor, confirms a new name, hands
 * the editor's result back to the settings screen by hand, and checks the new name on the server,
 * in the cache and on screen.
 */
package com.galvonex.ui.activity.chatSetting;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.alnedex.im.R;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.ui.ChatSettingGroupNameModifyActivity;
import com.galvonex.im.group.setting.ui.GroupSettingActivity;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.start.SignedIn;
import com.melvenix.android.ui.view2.TitleBar;
import com.melvenix.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Chat settings: a member renames the group; the server, the stored group and the screen get the new name. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class ChatSettingJobTest {
    /**
     * Static so the server started in the class setup is shared by every test in this class.
     */
    private static StubServer server;

    /**
     * Runs once before any test, so the app reads the server address before any activity is built.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer();
        System.setProperty("melvenix.server", server.url() + "/");
    }

    @Test
    public void aRenamedGroupIsSavedOnTheServerAndShown() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SignedIn.as((MelvenixApplication) app, "u1", "Ann");
        server.addGroup("g1", "Sales", 2);
        Group group = new Group();
        group.groupId = "g1";
        group.groupName = "Sales";
        group.groupType = 2;
        // The same group is saved locally with the same id, name and type as on the server.
        new XTMessageDataHelper(app).saveGroup(group);

        // as ActivityIntentTools.openGroupSettingImportant opens a group's settings from its chat
        Intent open = new Intent(app, GroupSettingActivity.class).putExtra("groupId", "g1");
        GroupSettingActivity settings = Robolectric.buildActivity(GroupSettingActivity.class, open).setup().get();
        TextView name = settings.findViewById(R.id.tv_group_name);
        // Waits until the name view shows the stored name.
        waitFor(() -> "Sales".contentEquals(name.getText()));
        assertEquals("Sales", name.getText().toString());

        settings.findViewById(R.id.ll_group_name).performClick();
        // The click only records the intent; the editor is built from it below.
        Intent edit = shadowOf(settings).getNextStartedActivity();
        assertEquals(ChatSettingGroupNameModifyActivity.class.getName(), edit.getComponent().getClassName());
        ChatSettingGroupNameModifyActivity editor = Robolectric.buildActivity(ChatSettingGroupNameModifyActivity.class, edit).setup().get();
        ((EditText) editor.findViewById(R.id.group_name_editor)).setText("Sales East");
        ((TitleBar) editor.findViewById(R.id.titlebar)).getTopRightBtn().performClick();
        // Confirming in the editor must set RESULT_OK before the result is passed on.
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        // Robolectric does not route results between activities the test builds itself, so the
        // editor's result intent is delivered to the settings screen here against the intent that
        // opened the editor.
        shadowOf(settings).receiveResult(edit, Activity.RESULT_OK, shadowOf(editor).getResultIntent());

        waitFor(() -> "Sales East".contentEquals(name.getText()));
        // The stub server holds the group as JSON, so its groupName field shows whether the rename
        // reached it.
        assertEquals("Sales East", server.group("g1").getString("groupName"));
        assertEquals("Sales East", Cache.loadGroup("g1").groupName);
        assertEquals("Sales East", name.getText().toString());
    }

    /**
     * Checks the condition before each round, so it returns at once if it already holds; otherwise
     * up to 100 rounds of 100 ms fake time plus 30 ms real sleep.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
        }
    }
}
