package com.galvonex.im.forward;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alnedex.im.R;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.ui.EContactApplication;
import com.dornemex.eas.eclite.ui.MergeMsgChatRecordActivity;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.im.client.IMClient;
import com.galvonex.im.forward.activity.ForwardingSelectActivity;
import com.galvonex.imsdk.service.IMServiceNative;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.start.Shown;
import com.melvenix.android.start.SignedIn;
import com.melvenix.stubserver.StubServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Merging: two messages picked in a chat and forwarded merged reach another group as one merged
 * message, whose record shows the two.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class MergeForwardJobTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer();
        System.setProperty("melvenix.server", server.url() + "/");
    }

    @Test
    public void twoPickedMessagesForwardedMergedAreSentAsOneMergedMessage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SignedIn.as((MelvenixApplication) app, "u1", "Ann");
        AppPrefs.setLogin(true);
        EContactApplication.activityPaused();
        EContactApplication.activityResumed();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, IMServiceNative.class),
                Robolectric.setupService(IMServiceNative.class).onBind(null));
        server.addGroup("g1", "Sales", 2);
        server.addGroup("g2", "Design", 2);
        String first = server.addMessage("g1", "u2", "Minutes attached");
        String second = server.addMessage("g1", "u2", "Budget approved");
        IMClient.getInstance().fetchGroups(false, null);
        waitFor(() -> Cache.loadGroup("g2") != null, null);

        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class,
                new Intent(app, ChatActivity.class).putExtra("groupId", "g1")).setup().get();
        RecyclerView list = chat.findViewById(R.id.recycler_view);
        waitFor(() -> list.getChildCount() > 1, chat.getWindow().getDecorView());
        // "more" in the first message's long-press menu starts picking, the second is tapped
        View bubble = list.getChildAt(0).findViewById(R.id.message_content);
        long now = SystemClock.uptimeMillis();
        bubble.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 900, 0));
        bubble.performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow menu = shadowOf(app).getLatestPopupWindow();
        clickable(find(menu.getContentView(), chat.getString(R.string.longclick_menu_more))).performClick();
        waitFor(() -> true, chat.getWindow().getDecorView());
        list.getChildAt(1).findViewById(R.id.message_content).performClick();
        chat.findViewById(R.id.merge_msg).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog mode = ShadowDialog.getLatestDialog();
        View sheet = mode.getWindow().getDecorView();
        waitFor(() -> find(sheet, chat.getString(R.string.merge_forward)) != null, sheet);
        clickable(find(sheet, chat.getString(R.string.merge_forward))).performClick();

        Intent pick = shadowOf(chat).getNextStartedActivity();
        assertNotNull("no target picker", pick);
        ForwardingSelectActivity select = Robolectric.buildActivity(ForwardingSelectActivity.class, pick).setup().get();
        View root = select.getWindow().getDecorView();
        waitFor(() -> find(root, "Design") != null, root);
        clickable(find(root, "Design")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Shown.tappable(ShadowDialog.getLatestDialog().findViewById(R.id.send));
        ShadowDialog.getLatestDialog().findViewById(R.id.send).performClick();

        waitFor(() -> !server.messages("g2").isEmpty(), null);
        List<JSONObject> sent = server.messages("g2");
        assertEquals(1, sent.size());
        assertEquals(16, sent.get(0).getInt("msgType"));
        JSONArray merged = server.merged(new JSONObject(sent.get(0).getString("param")).getString("mergeId"));
        assertEquals(2, merged.length());
        assertEquals(first, merged.getJSONObject(0).getString("msgId"));
        assertEquals(second, merged.getJSONObject(1).getString("msgId"));

        // the merged message shows in the other group's chat; tapping it opens the record
        ChatActivity design = Robolectric.buildActivity(ChatActivity.class,
                new Intent(app, ChatActivity.class).putExtra("groupId", "g2")).setup().get();
        RecyclerView designList = design.findViewById(R.id.recycler_view);
        waitFor(() -> designList.getChildCount() > 0
                && designList.getChildAt(0).findViewById(R.id.fag_chatting_msg_item_mergemsg) != null, design.getWindow().getDecorView());
        designList.getChildAt(0).findViewById(R.id.fag_chatting_msg_item_mergemsg).performClick();
        Intent open = shadowOf(design).getNextStartedActivity();
        assertNotNull("tapping the merged message opened nothing", open);
        assertEquals(MergeMsgChatRecordActivity.class.getName(), open.getComponent().getClassName());
        MergeMsgChatRecordActivity record = Robolectric.buildActivity(MergeMsgChatRecordActivity.class, open).setup().get();
        View recordRoot = record.getWindow().getDecorView();
        waitFor(() -> find(recordRoot, "Budget approved") != null, recordRoot);
        assertNotNull("the record lacks the first message", find(recordRoot, "Minutes attached"));
        assertNotNull("the record lacks the second message", find(recordRoot, "Budget approved"));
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
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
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
