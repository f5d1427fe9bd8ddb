package com.galvonex.im.group;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.dornemex.emp.storage.CheckCodeHelper;
import com.galvonex.account.portal.AccountManager;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.domain.User;
import com.melvenix.android.util.AppSchemeHandler;
import com.melvenix.stubserver.StubServer;

import org.json.JSONArray;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Join requests: the audit link shows who invites whom; agreeing adds the invitees to the group, and a request agreed on another screen meanwhile shows the server's refusal. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class JoinRequestJobTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer();
        System.setProperty("melvenix.server", server.url() + "/");
        server.addAccount("80001234", CheckCodeHelper.encrypt("80001234", "secret-1"), "Lin", "102");
    }

    @Test
    public void agreeingAddsTheInviteesToTheGroup() throws Exception {
        server.addOrg("d1", "Sales", "");
        server.addOrgPerson("d1", "u2", "Bo Chen", "", false);
        server.addOrgPerson("d1", "u3", "Cy Wang", "", false);
        server.addOrgPerson("d1", "u4", "Di Liu", "", false);
        server.addGroup("g1", "Sales", 2);
        String requestId = server.groupRoutes.addJoinRequest("g1", "u2", "u3", "u4");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<Object> login = new ArrayList<>();
        AccountManager.getInstance().login(host, "80001234", "secret-1", new AccountManager.LoginCallback() {
            public void onLoginSuccess(User user) { login.add(user); }
            public void onLoginFailed(int errCode, String errMsg) { login.add(errMsg); }
        }, false);
        for (long end = System.currentTimeMillis() + 60_000; login.isEmpty() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        // the group's audit link, opened on two screens (as two admins would)
        GroupInviteDetailActivity first = open(host, requestId);
        GroupInviteDetailActivity second = open(host, requestId);
        View root = first.getWindow().getDecorView();
        assertTrue("the invitees are not shown", shows(root, "Cy Wang") && shows(root, "Di Liu"));
        assertTrue("the inviter is not shown", shows(root, "Bo Chen"));

        assertTrue(first.findViewById(com.alnedex.im.R.id.tv_agree).performClick());
        for (long end = System.currentTimeMillis() + 60_000; !first.isFinishing() && System.currentTimeMillis() < end; ) {
            settle(first);
        }
        assertTrue("the screen does not close after agreeing", first.isFinishing());
        JSONArray members = server.group("g1").getJSONArray("participantIds");
        assertEquals("[\"u3\",\"u4\"]", members.toString());

        assertTrue(second.findViewById(com.alnedex.im.R.id.tv_agree).performClick());
        for (long end = System.currentTimeMillis() + 60_000; ShadowDialog.getLatestDialog() == null && System.currentTimeMillis() < end; ) {
            settle(second);
        }
        assertTrue("the server's refusal is not shown", shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "handled already"));
        assertEquals(2, server.group("g1").getJSONArray("participantIds").length());
    }

    private static GroupInviteDetailActivity open(Activity host, String requestId) throws Exception {
        AppSchemeHandler.handleSchemeWithCallback(host, "cloudhub://groupadminaudit?requestid=" + requestId, null);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(GroupInviteDetailActivity.class.getName(), intent.getComponent().getClassName());
        GroupInviteDetailActivity activity = Robolectric.buildActivity(GroupInviteDetailActivity.class, intent).setup().get();
        for (long end = System.currentTimeMillis() + 60_000; !shows(activity.getWindow().getDecorView(), "Di Liu") && System.currentTimeMillis() < end; ) {
            settle(activity);
        }
        return activity;
    }

    private static void settle(Activity activity) throws InterruptedException {
        Thread.sleep(30);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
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
