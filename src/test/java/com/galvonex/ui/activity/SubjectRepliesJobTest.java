package com.galvonex.ui.activity;

import android.app.Application;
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
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.XTMessageDataHelper;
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

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Subject replies: a message's thread shows the message and the replies to it, and no other message;
 * expressions given on the message by long-press are held by the server and shown, to another member too.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class SubjectRepliesJobTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer();
        System.setProperty("melvenix.server", server.url() + "/");
    }

    @Test
    public void aThreadShowsTheRootAndItsReplies() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SignedIn.as((MelvenixApplication) app, "u1", "Ann");
        server.addGroup("g1", "Sales", 2);
        saveGroup(app);
        String root = server.addMessage("g1", "u2", "Who takes the Friday call?");
        server.addMessage("g1", "u2", "Lunch at noon");
        server.addReply("g1", "u3", "I can take it", root);
        server.addReply("g1", "u1", "Thanks", root);

        // as ChatFragment.openSubjectReplies opens a message's thread
        SubjectRepliesActivity activity = Robolectric.buildActivity(SubjectRepliesActivity.class,
                SubjectRepliesActivity.newIntent(app, "g1", root)).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        for (long end = System.currentTimeMillis() + 60_000; list.getAdapter().getItemCount() < 4 && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
        }
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 4000);

        assertEquals(4, list.getAdapter().getItemCount());
        assertTrue(shows(list.getChildAt(0), "Who takes the Friday call?"));
        assertTrue(shows(list.getChildAt(2), "I can take it"));
        assertTrue(shows(list.getChildAt(3), "Thanks"));
        assertTrue(!shows(list, "Lunch at noon"));

        // long-press the root, tap an expression: two given, a third tapped twice by mistake is taken back
        for (int cell : new int[] {0, 1, 2, 2}) {
            View bubble = list.getChildAt(0).findViewById(R.id.message_content);
            long now = SystemClock.uptimeMillis();
            bubble.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 300, 0));
            bubble.performLongClick();
            shadowOf(Looper.getMainLooper()).idle();
            PopupWindow menu = shadowOf(app).getLatestPopupWindow();
            assertTrue("no expressions offered", menu != null && menu.isShowing());
            List<View> cells = new ArrayList<>();
            collect(menu.getContentView(), R.id.iv, cells);
            int before = exprs(root).length();
            cells.get(cell).performClick();
            // until the server holds the change and the root shows it (its expressions and the chip that adds one)
            for (long end = System.currentTimeMillis() + 30_000; (exprs(root).length() == before
                    || chips(list) != exprs(root).length() + 1) && System.currentTimeMillis() < end; ) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(30);
            }
        }
        JSONArray given = exprs(root);
        assertEquals(2, given.length());
        assertEquals("u1", given.getJSONObject(0).getString("personId"));
        assertTrue(server.group("g1").optLong("msgChgUpdateTime") > 0);
        assertEquals(3, chips(list));

        // another member sees them on the thread
        SignedIn.as((MelvenixApplication) app, "u2", "Bob");
        saveGroup(app);
        SubjectRepliesActivity other = Robolectric.buildActivity(SubjectRepliesActivity.class,
                SubjectRepliesActivity.newIntent(app, "g1", root)).setup().get();
        RecyclerView seen = other.findViewById(R.id.recycler_view);
        for (long end = System.currentTimeMillis() + 60_000; chips(seen) < 3 && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
        }
        assertEquals(3, chips(seen));
    }

    /** The chips under the thread's root message, laid out anew. */
    private static int chips(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 4000);
        return list.getChildCount() == 0 ? 0 : ((ViewGroup) list.getChildAt(0).findViewById(R.id.flow_quick_expr)).getChildCount();
    }

    /** The group with its members, as the group list brought them to the signed-in user's device. */
    private static void saveGroup(Application app) {
        Group group = new Group();
        group.groupId = "g1";
        group.groupName = "Sales";
        group.groupType = 2;
        group.paticipantIds = Arrays.asList("u1", "u2", "u3");
        new XTMessageDataHelper(app).saveGroup(group);
        for (String[] member : new String[][] {{"u1", "Ann"}, {"u2", "Bob"}, {"u3", "Cy"}}) {
            PersonDetail person = new PersonDetail();
            person.id = member[0];
            person.name = member[1];
            Cache.updatePersonCache(person);
        }
    }

    /** The expressions the server holds on the group's message. */
    private static JSONArray exprs(String msgId) throws Exception {
        for (JSONObject msg : server.messages("g1")) {
            JSONArray fields = msg.getString("msgId").equals(msgId) ? msg.optJSONArray("extFields") : null;
            for (int i = 0; fields != null && i < fields.length(); i++) {
                if ("quickExpr".equals(fields.getJSONObject(i).optString("dataKey"))) {
                    return fields.getJSONObject(i).getJSONArray("data");
                }
            }
        }
        return new JSONArray();
    }

    private static void collect(View view, int id, List<View> found) {
        if (view.getId() == id) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, found);
            }
        }
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
