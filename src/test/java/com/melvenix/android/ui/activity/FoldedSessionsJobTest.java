package com.melvenix.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.ui.EContactApplication;
import com.dornemex.emp.storage.CheckCodeHelper;
import com.galvonex.account.portal.AccountManager;
import com.galvonex.im.client.IMClient;
import com.galvonex.im.group.GroupSourceType;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.domain.User;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Folded sessions: the chat box's fold lists the chats folded into it, not the others. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class FoldedSessionsJobTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer();
        System.setProperty("melvenix.server", server.url() + "/");
        server.addAccount("80001234", CheckCodeHelper.encrypt("80001234", "secret-1"), "Lin", "102");
    }

    @Test
    public void theChatBoxListsItsFoldedChats() throws Exception {
        server.addGroup("g1", "Sales weekly", 2);
        server.addGroup("g2", "Night shift", 2);
        server.addGroup("g3", "Coffee corner", 2);
        server.group("g2").put("customFold", 1);
        server.group("g3").put("customFold", 1);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        List<Object> login = new ArrayList<>();
        AccountManager.getInstance().login(host, "80001234", "secret-1", new AccountManager.LoginCallback() {
            public void onLoginSuccess(User user) { login.add(user); }
            public void onLoginFailed(int errCode, String errMsg) { login.add(errMsg); }
        }, false);
        for (long end = System.currentTimeMillis() + 60_000; login.isEmpty() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(String.valueOf(login), login.get(0) instanceof User);
        AppPrefs.setLogin(true); // as the home screen marks it after a login
        EContactApplication.activityPaused();
        EContactApplication.activityResumed();
        IMClient.getInstance().fetchGroups(false, null);
        for (long end = System.currentTimeMillis() + 60_000; Cache.loadGroup("g3") == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        // as the session list opens a fold's row
        ActivityIntentTools.openNewMsg(host, GroupSourceType.fromKey("Android_ChatBox").getPriority());
        Intent intent = shadowOf(host).getNextStartedActivity();
        NewMsgActivity fold = Robolectric.buildActivity(NewMsgActivity.class, intent).setup().get();
        View root = fold.getWindow().getDecorView();
        for (long end = System.currentTimeMillis() + 60_000; !(shows(root, "Night shift") && shows(root, "Coffee corner")) && System.currentTimeMillis() < end; ) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 720, 1280);
        }
        assertTrue("a folded chat is not listed", shows(root, "Night shift") && shows(root, "Coffee corner"));
        assertFalse("a chat outside the fold is listed", shows(root, "Sales weekly"));
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text)) {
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
