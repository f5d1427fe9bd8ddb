package com.galvonex.ui.activity.chatSetting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alnedex.im.R;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.cache.ChatTopCacheItem;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.ui.ChatSettingGroupNameModifyActivity;
import com.dornemex.eas.eclite.ui.GroupQRCodeActivity;
import com.galvonex.domain.ChatBannerBean;
import com.galvonex.domain.GroupClassifyEntity;
import com.galvonex.im.group.setting.ui.GroupSettingActivity;
import com.galvonex.pin.ui.PinListActivity;
import com.galvonex.search.ingroup.SearchInGroupActivity;
import com.galvonex.ui.activity.announcement.AnnouncementDetailActivity;
import com.melvenix.android.data.prefs.AppPrefs;
import com.galvonex.ui.activity.GroupClassifyActivity;
import com.galvonex.ui.activity.SearchAppMsgActivity;
import com.galvonex.ui.common.CommonListItem;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.domain.AppMsgGroup;
import com.melvenix.android.start.Shown;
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
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Chat settings: a member renames the group; the server, the stored group and the screen get the
 * new name. The member's nickname in the group is set (the server keeps it prefixed with the
 * member's name) and cleared with a blank one; the group's code is made permanent and then
 * time-limited again. Two classes added in the group's classes are listed, and the group goes in one of them;
 * the chat's files entry, the group's search row and the do-not-disturb switch show their words, and the search row opens the search in the group;
 * the group's app messages of two apps are listed, and narrowed to one app; the pin dot shows before the pin
 * list is first opened, then only while the group holds pins (two pinned by a member); the group's manager disbands it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class ChatSettingJobTest {
    private static StubServer server;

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
        server.group("g1").put("managerIds", new org.json.JSONArray().put("u1"));
        Group group = new Group();
        group.managerIds = "[\"u1\"]";
        group.groupId = "g1";
        group.groupName = "Sales";
        group.groupType = 2;
        new XTMessageDataHelper(app).saveGroup(group);
        // as ChatBannerPresenter keeps the group's banners when its chat opens: the latest announcement
        ChatBannerBean banner = new ChatBannerBean();
        banner.setDynamicType("NOTICE");
        banner.setSourceId("n1");
        banner.setCreateTime("1700000000000");
        banner.setParams(new org.json.JSONObject().put("title", "Office move").put("content", "We move on Monday.").toString());
        ChatTopCacheItem.bulkInsertDB(Collections.singletonList(banner), "1", "g1");

        // as ActivityIntentTools.openGroupSettingImportant opens a group's settings from its chat
        Intent open = new Intent(app, GroupSettingActivity.class).putExtra("groupId", "g1");
        GroupSettingActivity settings = Robolectric.buildActivity(GroupSettingActivity.class, open).setup().get();
        TextView name = settings.findViewById(R.id.tv_group_name);
        waitFor(() -> "Sales".contentEquals(name.getText()));
        assertEquals("Sales", name.getText().toString());

        settings.findViewById(R.id.ll_group_name).performClick();
        Intent edit = shadowOf(settings).getNextStartedActivity();
        assertEquals(ChatSettingGroupNameModifyActivity.class.getName(), edit.getComponent().getClassName());
        ChatSettingGroupNameModifyActivity editor = Robolectric.buildActivity(ChatSettingGroupNameModifyActivity.class, edit).setup().get();
        ((EditText) editor.findViewById(R.id.group_name_editor)).setText("Sales East");
        ((TitleBar) editor.findViewById(R.id.titlebar)).getTopRightBtn().performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        shadowOf(settings).receiveResult(edit, Activity.RESULT_OK, shadowOf(editor).getResultIntent());

        waitFor(() -> "Sales East".contentEquals(name.getText()));
        assertEquals("Sales East", server.group("g1").getString("groupName"));
        assertEquals("Sales East", Cache.loadGroup("g1").groupName);
        assertEquals("Sales East", name.getText().toString());

        CommonListItem nickname = settings.findViewById(R.id.group_nickname);
        for (String typed : new String[] {"Boss", "  "}) {
            // a second tap on a screen just opened is dropped as a double tap
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            nickname.performClick();
            Intent nick = shadowOf(settings).getNextStartedActivity();
            ChatSettingGroupNameModifyActivity nickEditor = Robolectric.buildActivity(ChatSettingGroupNameModifyActivity.class, nick).setup().get();
            ((EditText) nickEditor.findViewById(R.id.group_name_editor)).setText(typed);
            ((TitleBar) nickEditor.findViewById(R.id.titlebar)).getTopRightBtn().performClick();
            waitFor(nickEditor::isFinishing);
            shadowOf(settings).receiveResult(nick, shadowOf(nickEditor).getResultCode(), shadowOf(nickEditor).getResultIntent());
            String shown = nickname.getSingleHolder().getRightTextView().getText().toString();
            if (typed.equals("Boss")) {
                assertEquals("Ann-Boss", server.group("g1").getJSONObject("nickNames").getString("u1"));
                assertEquals("Ann-Boss", shown);
            } else {
                assertFalse("a blank nickname was kept", server.group("g1").getJSONObject("nickNames").has("u1"));
                assertEquals(settings.getString(R.string.group_nickname_unset), shown);
            }
        }

        // the group's code made permanent: opened again it tells the group's name instead of its days
        for (boolean permanent : new boolean[] {true, false}) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            Shown.tappable(settings.findViewById(R.id.ll_groupQRcode));
            settings.findViewById(R.id.ll_groupQRcode).performClick();
            GroupQRCodeActivity code = Robolectric.buildActivity(GroupQRCodeActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
            RadioButton validity = code.findViewById(R.id.tv_show_invalid_time);
            String days = permanent ? "Valid for 7 days" : "Sales East";
            // the user changes the validity once the code is drawn
            waitFor(() -> validity.getText().toString().startsWith(days) && code.findViewById(R.id.ll_qrcode_operate).isShown());
            assertTrue(validity.getText().toString(), validity.getText().toString().startsWith(days));
            ((RadioButton) code.findViewById(permanent ? R.id.tv_permanent_valid_time : R.id.tv_show_invalid_time)).performClick();
            waitFor(() -> server.group("g1").optBoolean("qrcodeUnlimited") == permanent);
            assertEquals(permanent, server.group("g1").optBoolean("qrcodeUnlimited"));
        }

        // the latest announcement shown in the settings opens its detail
        TextView announced = settings.findViewById(R.id.announ_title);
        waitFor(() -> "Office move".contentEquals(announced.getText()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        settings.findViewById(R.id.latest_announ_view).performClick();
        Intent notice = shadowOf(settings).getNextStartedActivity();
        assertNotNull("the latest announcement opened nothing", notice);
        AnnouncementDetailActivity detail = Robolectric.buildActivity(AnnouncementDetailActivity.class, notice).setup().get();
        assertEquals("Office move", ((TextView) detail.findViewById(R.id.announcement_title)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        settings.findViewById(R.id.group_classify).performClick();
        Intent classes = shadowOf(settings).getNextStartedActivity();
        assertEquals(GroupClassifyActivity.class.getName(), classes.getComponent().getClassName());
        GroupClassifyActivity classify = Robolectric.buildActivity(GroupClassifyActivity.class, classes).setup().get();
        ListView rows = classify.findViewById(R.id.lv_classify);
        waitFor(() -> rows.getAdapter().getCount() == 1);
        EditText className = classify.findViewById(R.id.et_classify_name);
        className.setText("  ");
        classify.findViewById(R.id.btn_add_classify).performClick();
        className.setText("Projects");
        classify.findViewById(R.id.btn_add_classify).performClick();
        waitFor(() -> rows.getAdapter().getCount() == 2);
        className.setText("Customers");
        classify.findViewById(R.id.btn_add_classify).performClick();
        waitFor(() -> rows.getAdapter().getCount() == 3);
        assertEquals("a blank class name was added", 3, rows.getAdapter().getCount());
        assertEquals("Customers", ((GroupClassifyEntity) rows.getAdapter().getItem(1)).name);
        GroupClassifyEntity projects = (GroupClassifyEntity) rows.getAdapter().getItem(2);
        assertEquals("Projects", projects.name);
        View root = classify.getWindow().getDecorView();
        waitFor(() -> find(root, "Projects") != null, root);
        clickable(find(root, "Projects")).performClick();
        waitFor(classify::isFinishing);
        assertEquals(projects.id, server.group("g1").getString("classifyId"));
        shadowOf(settings).receiveResult(classes, Activity.RESULT_OK, shadowOf(classify).getResultIntent());
        View settingsRoot = settings.getWindow().getDecorView();
        waitFor(() -> find(settingsRoot, "Projects") != null, settingsRoot);
        assertNotNull("the group's class is not shown", find(settingsRoot, "Projects"));

        // the chat's record entries show their words, the last one too, within the screen; the member grid shows members, not the screen's header
        Shown.tappable(settings.findViewById(R.id.chat_search_file));
        View pin = settings.findViewById(R.id.chat_msg_pin);
        Shown.tappable(pin);
        int[] pinAt = new int[2];
        pin.getLocationInWindow(pinAt);
        assertTrue("chat_msg_pin is " + pin.getWidth() + "px wide", pin.getWidth() >= pin.getHeight());
        assertTrue("chat_msg_pin ends at " + (pinAt[0] + pin.getWidth()) + "px, past the screen's edge", pinAt[0] + pin.getWidth() <= settingsRoot.getWidth());
        // the do-not-disturb switch shows its name in its row, left of it
        View push = settings.findViewById(R.id.switch_push);
        View pushName = find((View) push.getParent(), settings.getString(R.string.chat_setting_session_no_disturb));
        assertNotNull("the do-not-disturb switch's row shows no name", pushName);
        assertTrue("the do-not-disturb name is hidden", pushName.isShown());
        assertTrue("the do-not-disturb name ends at " + pushName.getRight() + "px, right of the switch at " + push.getLeft() + "px", pushName.getRight() <= push.getLeft());
        assertNull("a member's cell shows the members header", find(settings.findViewById(R.id.simple_grid_participants), settings.getString(R.string.group_participant_members)));
        // the group's search row opens the search in the group
        CommonListItem search = settings.findViewById(R.id.group_search);
        Shown.tappable(search);
        assertEquals(settings.getString(R.string.search_main_hint_array_6), ((TextView) search.findViewById(R.id.left_text)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        search.performClick();
        Intent[] inGroup = new Intent[1];
        waitFor(() -> (inGroup[0] = shadowOf(settings).getNextStartedActivity()) != null);
        assertNotNull("the search in the group did not open", inGroup[0]);
        assertEquals(SearchInGroupActivity.class.getName(), inGroup[0].getComponent().getClassName());
        // so does the search entry among the chat's records, once a second start of the same
        // screen is no longer taken for a double tap
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        settings.findViewById(R.id.chat_conversation_history).performClick();
        Intent history = shadowOf(settings).getNextStartedActivity();
        assertNotNull("the records' search entry opened nothing", history);
        assertEquals(SearchInGroupActivity.class.getName(), history.getComponent().getClassName());

        server.chatRoutes.addAppMessage("g1", "a1", "Approvals", "Leave approved", "3 days", "https://approvals.example/1");
        server.chatRoutes.addAppMessage("g1", "a2", "Reports", "Weekly report", "Week 12", "https://reports.example/12");
        settings.findViewById(R.id.chat_search_app).performClick();
        Intent apps = shadowOf(settings).getNextStartedActivity();
        assertEquals(SearchAppMsgActivity.class.getName(), apps.getComponent().getClassName());
        SearchAppMsgActivity appMsgs = Robolectric.buildActivity(SearchAppMsgActivity.class, apps).setup().get();
        waitFor(() -> appMsgs.getAdapter().getCount() == 2);
        assertEquals("Weekly report", appMsgs.getAdapter().getMessages().get(0).getTitle());
        assertEquals("Leave approved", appMsgs.getAdapter().getMessages().get(1).getTitle());
        ((TitleBar) appMsgs.findViewById(R.id.titlebar)).getBtnPopUp().performClick();
        GridView grid = appMsgs.findViewById(R.id.user_main_gridview);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if ("Approvals".equals(((AppMsgGroup) grid.getAdapter().getItem(i)).getAppName())) {
                grid.performItemClick(grid.getChildAt(i), i, i);
            }
        }
        waitFor(() -> appMsgs.getAdapter().getCount() == 1);
        assertEquals(1, appMsgs.getAdapter().getCount());
        assertEquals("Leave approved", appMsgs.getAdapter().getMessages().get(0).getTitle());

        // the pin dot shows until the pin list is first opened; then it tells whether the group holds pins
        View dot = settings.findViewById(R.id.iv_pin_red_point);
        waitFor(() -> dot.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, dot.getVisibility());
        settings.findViewById(R.id.chat_msg_pin).performClick();
        Robolectric.buildActivity(PinListActivity.class, shadowOf(settings).getNextStartedActivity()).setup();
        assertFalse("the pin list's first opening is not kept", AppPrefs.isFirstEnterPinList());
        // opened again they ask: no pins, no dot; a member pins two messages: the dot
        View noPins = Robolectric.buildActivity(GroupSettingActivity.class, open).setup().get().findViewById(R.id.iv_pin_red_point);
        waitFor(() -> server.tokenOf("/xuntong/ecLite/convers/chg/checkPin.action") != null && noPins.getVisibility() == View.GONE);
        assertEquals(View.GONE, noPins.getVisibility());
        server.chatRoutes.addPin("g1", server.addMessage("g1", "u2", "Q3 targets"));
        server.chatRoutes.addPin("g1", server.addMessage("g1", "u2", "Holiday rota"));
        View pinDot = Robolectric.buildActivity(GroupSettingActivity.class, open).setup().get().findViewById(R.id.iv_pin_red_point);
        waitFor(() -> pinDot.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, pinDot.getVisibility());

        Shown.tappable(settings.findViewById(R.id.group_admin_setting));
        settings.findViewById(R.id.group_admin_setting).performClick();
        Intent admin = shadowOf(settings).getNextStartedActivity();
        AdminSettingActivity adminSetting = Robolectric.buildActivity(AdminSettingActivity.class, admin).setup().get();
        adminSetting.findViewById(R.id.btn_disband_group).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("no confirm", confirm);
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(adminSetting::isFinishing);
        assertEquals(-2, shadowOf(adminSetting).getResultCode());
        assertThrows(IllegalArgumentException.class, () -> server.group("g1"));
    }

    private static void waitFor(BooleanSupplier done, View root) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 60_000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
            root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 720, 1280);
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

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 60_000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
        }
    }
}
