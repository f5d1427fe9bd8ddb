package com.galvonex.todonoticenew.laterpop;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.Group;
import com.flyco.tablayout.CommonTabLayout;
import com.galvonex.imsdk.request.CreateGroupLaterDealRequest;
import com.galvonex.module.todo.R;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.todonoticenew.TodoNoticeActivity;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.start.SignedIn;
import com.melvenix.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The later pop-up: on the later tab, choosing "later chats" lists the group chats marked for later. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class TodoLaterChatJobTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer();
        System.setProperty("melvenix.server", server.url() + "/");
    }

    @Test
    public void theLaterPopupSwitchesToTheChatsMarkedForLater() throws Exception {
        MelvenixApplication app = (MelvenixApplication) RuntimeEnvironment.getApplication();
        SignedIn.as(app, "u1", "Ann");
        Group group = new Group();
        group.groupId = "g1";
        group.groupName = "Sales weekly";
        group.groupType = 2;
        new XTMessageDataHelper(app).saveGroup(group);
        // as the message list's "mark later" menu marks a group
        CreateGroupLaterDealRequest mark = new CreateGroupLaterDealRequest(null);
        mark.setGroupId("g1");
        assertTrue(NetManager.getInstance().executeSync(mark).isSuccess());

        // the notifications' later entry opens the later tab
        TodoNoticeActivity notices = Robolectric.buildActivity(TodoNoticeActivity.class,
                new Intent(app, TodoNoticeActivity.class).putExtra("intent_key_todo_type", 0)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        notices.findViewById(R.id.go_to_tag).performClick();
        Intent later = shadowOf(notices).getNextStartedActivity();
        TodoNoticeActivity activity = Robolectric.buildActivity(TodoNoticeActivity.class, later).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        CommonTabLayout tabs = activity.findViewById(R.id.todo_common_tab);
        assertEquals(app.getString(R.string.todo_notice_later_msg_title), tabs.getTitleView(0).getText().toString());

        ((View) tabs.getTitleView(0).getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View chats = null;
        for (View window : ((ShadowWindowManagerImpl) shadowOf(app.getSystemService(android.view.WindowManager.class))).getViews()) {
            chats = chats != null ? chats : find(window, app.getString(R.string.todo_notice_later_chat_title));
        }
        assertNotNull("the later pop-up does not offer the chats", chats);
        while (!chats.hasOnClickListeners()) {
            chats = (View) chats.getParent();
        }
        chats.performClick();

        View root = activity.getWindow().getDecorView();
        View row = null;
        for (long end = System.currentTimeMillis() + 60_000; row == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 720, 1280);
            row = find(root, "Sales weekly");
        }
        assertNotNull("the chat marked for later is not listed", row);
        assertEquals(app.getString(R.string.todo_notice_later_chat_title), tabs.getTitleView(0).getText().toString());
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().equals(text)) {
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
