package com.galvonex.search.ingroup;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alnedex.im.R;
import com.dornemex.eas.eclite.model.Group;
import com.galvonex.func.calendar.RangeCalendarActivity;
import com.galvonex.search.ingroup.chatrecord.SearchInGroupChatFragment;
import com.galvonex.search.navigation.SearchNavigator;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.start.Shown;
import com.melvenix.android.start.SignedIn;
import com.melvenix.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Search in one group: the group's search lists the group's messages that hold the word. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class SearchInGroupJobTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer();
        System.setProperty("melvenix.server", server.url() + "/");
    }

    @Test
    public void aWordFindsTheGroupsMessagesHoldingIt() throws Exception {
        // the device keeps the server's time zone, so a message sent now is dated today
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("GMT+8"));
        MelvenixApplication app = MelvenixApplication.getInstance();
        SignedIn.as(app, "u1", "Ann");
        server.addGroup("g1", "Sales", 2);
        Group group = new Group();
        group.groupId = "g1";
        group.groupName = "Sales";
        group.groupType = 2;
        new XTMessageDataHelper(app).saveGroup(group);
        server.addMessage("g1", "u2", "Who takes the Friday call?");
        server.addMessage("g1", "u2", "Lunch at noon");
        server.addGroup("g2", "Other", 2);
        server.addMessage("g2", "u2", "The Friday call moved");

        // as the chat settings' "search the chat" entry opens it
        SearchNavigator.openGroupSearch(app, "g1", null, null, false, false);
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(SearchInGroupActivity.class.getName(), open.getComponent().getClassName());
        SearchInGroupActivity activity = Robolectric.buildActivity(SearchInGroupActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        // the quick entries: a member's messages, messages mentioning me, the group's files, a date
        Shown.tappable(activity.findViewById(R.id.search_type_group_mem_chat));
        Shown.tappable(activity.findViewById(R.id.search_type_at_me_chat));
        Shown.tappable(activity.findViewById(R.id.search_type_group_file));
        Shown.tappable(activity.findViewById(R.id.search_type_group_time));
        ((EditText) activity.findViewById(R.id.search_in_group_et)).setText("Friday");

        View found = null;
        for (long end = System.currentTimeMillis() + 60_000; found == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 720, 1280);
            found = find(root, "Who takes the Friday call?");
        }
        assertNotNull("the group's message is not found", found);
        // sent today: its time of day, as the server stamped it
        assertNotNull("the message's time is not shown", find(root, server.messages("g1").get(0).getString("sendTime").substring(11, 16)));
        assertNull("another group's message is found", find(root, "The Friday call moved"));
        assertNull("a message without the word is found", find(root, "Lunch at noon"));

        // one day picked in the calendar: the time filter shows that day alone
        View page = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SearchInGroupChatFragment && fragment.getView() != null && find(fragment.getView(), "Who takes the Friday call?") != null) {
                page = fragment.getView();
            }
        }
        TextView time = page.findViewById(R.id.search_filter_condition_tag3);
        time.performClick();
        Intent calendar = shadowOf(activity).getNextStartedActivityForResult().intent;
        long today = System.currentTimeMillis();
        shadowOf(activity).receiveResult(calendar, Activity.RESULT_OK,
                new Intent().putExtra(RangeCalendarActivity.START_DATE, today).putExtra(RangeCalendarActivity.END_DATE, today));
        shadowOf(Looper.getMainLooper()).idle();
        Calendar day = Calendar.getInstance();
        assertEquals((day.get(Calendar.MONTH) + 1) + "/" + day.get(Calendar.DAY_OF_MONTH), time.getText().toString());
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && !(view instanceof EditText) && view.isShown() && ((TextView) view).getText().toString().contains(text)) {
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
