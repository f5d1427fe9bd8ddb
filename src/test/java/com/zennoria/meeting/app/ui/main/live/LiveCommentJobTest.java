package com.zennoria.meeting.app.ui.main.live;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.EContactApplication;
import com.dornemex.eas.eclite.ui.GroupSelectListActivity;
import com.dornemex.eas.eclite.ui.widget.BottomSelectedLayout;
import com.dornemex.emp.storage.prefs.EmpAccountManager;
import com.galvonex.account.login.request.BaseLoginRequest;
import com.galvonex.contact.session.LoginInfoSaver;
import com.galvonex.meeting.call.MeetingCallManager;
import com.galvonex.upm.UpmPermissions;
import com.galvonex.upm.UpmPermsManager;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.PersonCache;
import com.melvenix.android.data.prefs.AccountHelper;
import com.melvenix.android.data.prefs.AppAdminChecker;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.util.ResourceUtils;
import com.melvenix.stubserver.StubServer;
import com.tencent.mars.stn.StnLogic;
import com.zennoria.meeting.app.request.MeetingCtoModel;
import com.zennoria.meeting.app.R;
import com.zennoria.meeting.app.ui.MeetingActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A live broadcast: its creator starts it, sends a comment, and the comment shows in the live's comment list; linked to
 * group chats, the live's answer on them outlasts a turn of the screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class LiveCommentJobTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer();
        System.setProperty("melvenix.server", server.url() + "/");
        // two of the host's group chats
        server.addGroup("g1", "Sales", 2);
        server.addGroup("g2", "Support", 2);
    }

    @Test
    public void aCommentSentInALiveShowsInItsCommentList() throws Exception {
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100_000, 50_000, 50_000);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        MelvenixApplication app = (MelvenixApplication) RuntimeEnvironment.getApplication();
        BaseLoginRequest.LoginParams login = new BaseLoginRequest.LoginParams() {
            { decodeBody(new JSONObject("{\"token\":\"t1\",\"eid\":\"10001\",\"openId\":\"o1\",\"oId\":\"o1\","
                    + "\"name\":\"Ann\",\"userName\":\"ann\",\"companyName\":\"Acme\",\"wbNetworkId\":\"n1\","
                    + "\"jobNo\":\"J1\",\"oauth_token\":\"k\",\"oauth_token_secret\":\"s\"}")); }
        };
        login.id = "u1";
        LoginInfoSaver.getInstance().saveLoginResult(login);
        app.onLoginSucceed(login);
        LoginInfoSaver.getInstance().saveToken(login);
        AppPrefs.setLogin(true);
        AccountHelper.setLastRefreshKeyTime(System.currentTimeMillis());
        // the team runs its lives in the new mode, as its settings say
        AppAdminChecker.saveTeamParams(new JSONObject().put(MeetingCallManager.liveMeetingKey, 2));
        server.addPermission("J1", "MOBILE_VIDEO");
        UpmPermsManager.getInstance().updatePersonPerms(true);
        for (long end = System.currentTimeMillis() + 60_000; !UpmPermissions.isVideoAllowed() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        FragmentActivity chat = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        MeetingCallManager.getInstance().createLiveMeeting().startWithGroup(chat, null, null);
        Intent meeting = null;
        for (long end = System.currentTimeMillis() + 60_000; meeting == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(50);
            meeting = shadowOf(chat).getNextStartedActivity();
        }
        assertNotNull("the live opened nothing", meeting);
        assertEquals(MeetingActivity.class.getName(), meeting.getComponent().getClassName());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        ActivityController<MeetingActivity> liveScreen = Robolectric.buildActivity(MeetingActivity.class, meeting).setup();
        MeetingActivity live = liveScreen.get();
        idle(1000);

        // the creator starts the live from its establish panel
        live.findViewById(R.id.meeting_fra_live_portrait_establish_submit).performClick();
        View send = null;
        for (long end = System.currentTimeMillis() + 60_000; send == null && System.currentTimeMillis() < end; ) {
            idle(100);
            send = live.findViewById(R.id.meeting_fra_live_portrait_input_send);
        }
        assertNotNull("the live did not start", send);
        idle(600);
        ((EditText) live.findViewById(R.id.meeting_fra_live_portrait_input_et)).setText("Hello everyone");
        send.performClick();
        View comments = live.findViewById(R.id.meeting_fra_live_portrait_control_rv_comment);
        TextView shown = null;
        for (long end = System.currentTimeMillis() + 60_000; shown == null && System.currentTimeMillis() < end; ) {
            idle(100);
            comments.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            comments.layout(0, 0, 1080, 1920);
            shown = findText(comments, "Hello everyone");
        }
        assertNotNull("the comment is not shown", shown);
        assertEquals("Ann Hello everyone", shown.getText().toString().replaceFirst("^0 ", ""));

        // an attendee's comment comes as a push on the IM connection
        String roomId = ((MeetingCtoModel) meeting.getSerializableExtra("Model")).getRoomId();
        EmpAccountManager.getInstance().setOpenToken("open-1");
        EContactApplication.activityPaused();
        EContactApplication.activityResumed();
        Field field = StnLogic.class.getDeclaredField("callBack");
        field.setAccessible(true);
        StnLogic.ICallBack engine = (StnLogic.ICallBack) field.get(null);
        engine.onOpenSession(0, "");
        engine.onPush(3, new JSONObject().put("cmd", "directPush").put("type", "LiveMsg").put("msg", new JSONObject()
                .put("event", "sendMessage").put("meetingId", roomId).put("userId", "u2").put("name", "Bob")
                .put("type", 0).put("msg", "Good luck").put("msgId", "c-bob")).toString().getBytes(StandardCharsets.UTF_8));
        shown = null;
        for (long end = System.currentTimeMillis() + 60_000; shown == null && System.currentTimeMillis() < end; ) {
            idle(100);
            comments.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            comments.layout(0, 0, 1080, 1920);
            shown = findText(comments, "Good luck");
        }
        assertNotNull("the attendee's comment is not shown", shown);
        assertEquals("Bob Good luck", shown.getText().toString());

        // Bob, in the address book on this phone, shares a file in the live: the meeting's notice of it comes on the IM connection
        PersonDetail bob = new PersonDetail();
        bob.id = "u2";
        bob.wbUserId = "u2";
        bob.name = "Bob";
        PersonCache.getInstance().insertOrUpdate2(bob);
        server.addShareFile(roomId, "u2", "Bob", "plan.pdf", new byte[]{'%', 'P', 'D', 'F'});
        server.shareFile(roomId, "u2", roomId + "-f1");
        engine.onPush(3, new JSONObject().put("cmd", "extSystemMsg").put("msgFromSystem", new JSONArray().put(new JSONObject()
                .put("system", "meetingSignalling").put("updateTime", 2).put("msg", new JSONObject().put("eventType", "shareFile")
                        .put("msgData", new JSONObject().put("meetingId", roomId).put("userId", "u2").put("bizId", roomId + "-f1")
                                .put("index", 0).put("timestamp", 1))))).toString().getBytes(StandardCharsets.UTF_8));
        TextView title = live.findViewById(R.id.meeting_fra_live_portrait_control_top).findViewById(R.id.meeting_ly_top_control_title);
        TextView stop = live.findViewById(R.id.meeting_fra_live_portrait_control_stop);
        for (long end = System.currentTimeMillis() + 60_000; stop.getVisibility() != View.VISIBLE && System.currentTimeMillis() < end; ) {
            idle(100);
        }
        assertEquals("Bob: shared file", title.getText().toString());
        assertEquals("Stop sharing the file", stop.getText().toString());

        // the meeting's next heartbeat answers the room's state, which still has Bob's share
        int beats = server.heartbeats(roomId);
        for (long end = System.currentTimeMillis() + 60_000; server.heartbeats(roomId) == beats && System.currentTimeMillis() < end; ) {
            idle(100);
        }
        assertTrue("no heartbeat reached the server", server.heartbeats(roomId) > beats);
        for (long end = System.currentTimeMillis() + 3_000; title.getText().toString().equals("Bob: shared file") && System.currentTimeMillis() < end; ) {
            idle(100);
        }
        assertEquals("Bob: shared file", title.getText().toString());

        // the host links the live to Sales, then to Sales and Support: the answer, one linked and Sales
        // already linked, shows in a dialog that is still there, with its count, after the screen turns
        for (long end = System.currentTimeMillis() + 60_000; Cache.loadGroup("g2") == null && System.currentTimeMillis() < end; ) {
            idle(100);
        }
        linkGroups(live, "Sales");
        linkGroups(live, "Sales", "Support");
        for (long end = System.currentTimeMillis() + 60_000; live.getSupportFragmentManager().findFragmentByTag("LinkGroupErrorDialogFragment") == null
                && System.currentTimeMillis() < end; ) {
            idle(100);
        }
        assertNotNull("the linking's result is not shown", live.getSupportFragmentManager().findFragmentByTag("LinkGroupErrorDialogFragment"));
        live = liveScreen.recreate().get();
        idle(600);
        DialogFragment result = (DialogFragment) live.getSupportFragmentManager().findFragmentByTag("LinkGroupErrorDialogFragment");
        assertNotNull("the linking's result is gone after the turn", result);
        assertEquals(ResourceUtils.getStringFormatted(R.string.meeting_link_success_same_tip, 1),
                ((TextView) result.getDialog().findViewById(R.id.meeting_dialog_link_group_tip)).getText().toString());
    }

    /** More → Share → link to groups on the live, with the named group chats picked and confirmed in the group picker. */
    private static void linkGroups(MeetingActivity live, String... names) throws Exception {
        live.findViewById(R.id.meeting_fra_live_portrait_control_mcf_more).performClick();
        idle(600);
        DialogFragment more = (DialogFragment) shown(live.getSupportFragmentManager(), MoreDialogFragment.Companion.getTAG());
        more.requireView().findViewById(R.id.meeting_dialog_more_bfv_1).performClick();
        idle(600);
        DialogFragment share = (DialogFragment) shown(live.getSupportFragmentManager(), "SingleLiveShareDialogFragment");
        share.requireView().findViewById(R.id.meeting_dialog_live_share_link).performClick();
        Intent pick = null;
        for (long end = System.currentTimeMillis() + 60_000; pick == null && System.currentTimeMillis() < end; ) {
            idle(100);
            pick = shadowOf(live).getNextStartedActivity();
        }
        assertNotNull("linking opened no group picker", pick);
        assertEquals(GroupSelectListActivity.class.getName(), pick.getComponent().getClassName());
        GroupSelectListActivity picker = Robolectric.buildActivity(GroupSelectListActivity.class, pick).setup().get();
        RecyclerView list = picker.findViewById(com.alnedex.im.R.id.act_group_list_rv);
        for (String name : names) {
            View row = null;
            for (long end = System.currentTimeMillis() + 60_000; row == null && System.currentTimeMillis() < end; ) {
                idle(100);
                list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
                list.layout(0, 0, 1080, 1920);
                row = findText(list, name);
            }
            assertNotNull(name + " is not in the group picker", row);
            list.findContainingViewHolder(row).itemView.performClick();
        }
        ((BottomSelectedLayout) picker.findViewById(com.alnedex.im.R.id.act_group_list_bsl)).getTvConfirm().performClick();
        assertTrue("the group picker stayed open", picker.isFinishing());
        idle(600);
    }

    private static void idle(long millis) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        Thread.sleep(20);
    }

    /** The fragment of that tag in the manager or in any of its fragments' own. */
    private static Fragment shown(FragmentManager manager, String tag) {
        Fragment found = manager.findFragmentByTag(tag);
        for (int i = 0; found == null && i < manager.getFragments().size(); i++) {
            found = shown(manager.getFragments().get(i).getChildFragmentManager(), tag);
        }
        return found;
    }

    private static TextView findText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
