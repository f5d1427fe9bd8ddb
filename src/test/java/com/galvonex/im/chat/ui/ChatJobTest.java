package com.galvonex.im.chat.ui;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alnedex.im.R;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.EContactApplication;
import com.galvonex.group.at.AtMemberActivity;
import com.galvonex.im.client.IMClient;
import com.galvonex.imsdk.service.IMServiceNative;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.PersonCache;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.start.SignedIn;
import com.melvenix.stubserver.StubServer;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The chat screen: a text typed in a group's chat and sent shows in the list and reaches the server;
 * "@" typed there opens the member picker, and the members picked are mentioned in the next message.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class ChatJobTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer();
        System.setProperty("melvenix.server", server.url() + "/");
    }

    @Test
    public void aTextSentInAGroupChatShowsInTheListAndReachesTheServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SignedIn.as((MelvenixApplication) app, "u1", "Ann");
        AppPrefs.setLogin(true); // the home screen, after the login, marks it and connects IM as it comes to the front
        EContactApplication.activityPaused();
        EContactApplication.activityResumed();
        // the device runs the IM service that the app binds
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, IMServiceNative.class),
                Robolectric.setupService(IMServiceNative.class).onBind(null));
        List<PersonDetail> known = new ArrayList<>();
        known.add(person("u2", "Bob"));
        known.add(person("u3", "Cid"));
        known.add(person("u4", "Dan"));
        PersonCache.getInstance().insertOrUpdate(known);
        server.addGroup("g1", "Sales", 2);
        server.group("g1").getJSONArray("participantIds").put("u2").put("u3").put("u4");
        IMClient.getInstance().fetchGroups(false, null);
        waitFor(() -> Cache.loadGroup("g1") != null, null);
        // as ActivityIntentTools.openChatWithMsg opens a group's chat
        Intent intent = new Intent(app, ChatActivity.class).putExtra("groupId", "g1");
        ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class, intent).setup();
        ChatActivity activity = chat.get();
        shadowOf(Looper.getMainLooper()).idle();

        EditText input = activity.findViewById(R.id.chat_bottom_edit_input);
        input.setText("hello team");
        long typed = System.currentTimeMillis() / 1000 * 1000;
        activity.findViewById(R.id.chat_bottom_btn_send).performClick();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("", input.getText().toString());

        List<JSONObject> sent = server.messages("g1");
        for (long end = System.currentTimeMillis() + 60_000; sent.isEmpty() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
            sent = server.messages("g1");
        }
        assertEquals(1, sent.size());
        assertEquals("hello team", sent.get(0).getString("content"));
        assertEquals(2, sent.get(0).getInt("msgType"));
        assertEquals("u1", sent.get(0).getString("fromUserId"));
        SimpleDateFormat serverTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        serverTime.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        long at = serverTime.parse(sent.get(0).getString("sendTime")).getTime();
        assertTrue("the message's time is not when it was sent", at >= typed && at <= System.currentTimeMillis());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getItemCount());

        input.setText("@");
        input.setSelection(1);
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertNotNull("no member picker", pick);
        assertEquals(AtMemberActivity.class.getName(), pick.getComponent().getClassName());
        AtMemberActivity picker = Robolectric.buildActivity(AtMemberActivity.class, pick).setup().get();
        View root = picker.getWindow().getDecorView();
        waitFor(() -> find(root, "Cid") != null && find(root, "Cid").isShown(), root);
        View confirm = picker.findViewById(R.id.ly_merge_bottom_selected_confirm);
        assertFalse("confirm is enabled with nobody picked", confirm.isEnabled());
        clickable(find(root, "Bob")).performClick();
        // the list rebinds its rows after a pick before the next tap reaches one
        shadowOf(Looper.getMainLooper()).idle();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        clickable(find(root, "Cid")).performClick();
        confirm.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals("@Cid @Bob ", input.getText().toString());
        input.getText().append("see the minutes");
        activity.findViewById(R.id.chat_bottom_btn_send).performClick();
        waitFor(() -> server.messages("g1").size() > 1, null);
        JSONObject mention = server.messages("g1").get(1);
        assertEquals("@Cid @Bob see the minutes", mention.getString("content"));
        String notified = new JSONObject(mention.getString("param")).getJSONArray("notifyTo").toString();
        assertTrue("the picked members are not mentioned: " + notified,
                notified.contains("\"u2\"") && notified.contains("\"u3\"") && !notified.contains("u4"));

        // turning the device recreates the screen: the restored chat stays the only one and gets back
        chat.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        ChatActivity turned = chat.get();
        long chats = turned.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof ChatFragment).count();
        assertEquals("chats on the screen after turning it", 1, chats);
        assertTrue(turned.getSupportFragmentManager().findFragmentById(R.id.fl_fg) == turned.getChatFragment());
    }

    private static PersonDetail person(String id, String name) {
        PersonDetail person = new PersonDetail();
        person.id = id;
        person.wbUserId = "w" + id;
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
