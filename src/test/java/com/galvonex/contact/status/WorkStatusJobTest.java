package com.galvonex.contact.status;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.alnedex.im.R;
import androidx.fragment.app.FragmentActivity;

import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.EContactApplication;
import com.dornemex.emp.storage.CheckCodeHelper;
import com.dornemex.emp.storage.prefs.EmpAccountManager;
import com.galvonex.account.portal.AccountManager;
import com.melvenix.android.dao.PersonCache;
import com.melvenix.android.data.prefs.AccountHelper;
import com.melvenix.android.domain.User;
import com.melvenix.android.ui.view2.TitleBar;
import com.melvenix.android.util.LoadingDialogHelper;
import com.tencent.mars.stn.StnLogic;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.stubserver.StubServer;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Personal work status: the offered statuses are listed, and choosing one saves it as the user's. When two colleagues
 * save theirs, the server tells the signed-in user over the IM connection, and the app syncs the changed statuses into
 * its address book; a repeated older notice asks for nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class WorkStatusJobTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer();
        System.setProperty("melvenix.server", server.url() + "/");
        server.addWorkStatus("On leave", "");
        server.addWorkStatus("Travelling", "");
    }

    @Test
    public void choosingAStatusSavesIt() throws Exception {
        Me.get().id = "p7";
        PersonalWorkStatusActivity activity = Robolectric.buildActivity(PersonalWorkStatusActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.lv_workstatus);
        for (long end = System.currentTimeMillis() + 60_000; list.getAdapter().getCount() < 2 && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertEquals("the offered statuses are not listed", 2, list.getAdapter().getCount());

        shadowOf(list).performItemClick(1);
        JSONObject saved = null;
        for (long end = System.currentTimeMillis() + 60_000; !activity.isFinishing() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        saved = server.workStatusOf("p7");
        assertNotNull("the choice was not sent", saved);
        assertEquals("Travelling", saved.getString("status"));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(Me.get().workStatusJson.contains("Travelling"));

        // A custom status: the server does not save it, so the editor stays open and shows why
        StatusEditActivity editor = Robolectric.buildActivity(StatusEditActivity.class).setup().get();
        ((EditText) editor.findViewById(R.id.contact_status_edit_input)).setText("Working from home");
        ((TitleBar) editor.findViewById(R.id.titlebar)).getTopRightBtn().performClick();
        assertTrue(LoadingDialogHelper.getInstance().isShowing());
        waitFor(() -> !LoadingDialogHelper.getInstance().isShowing());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse("the editor closed as saved though the server did not save the status", editor.isFinishing());
        assertNotNull(ShadowToast.getTextOfLatestToast());
        assertNotEquals(editor.getString(R.string.contact_status_save_success), ShadowToast.getTextOfLatestToast());

        // Lin signs in; Bob and Cy, of Lin's company and in the address book on this phone, change their statuses
        server.addAccount("80001234", CheckCodeHelper.encrypt("80001234", "secret-1"), "Lin", "102");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<Object> login = new ArrayList<>();
        AccountManager.getInstance().login(host, "80001234", "secret-1", new AccountManager.LoginCallback() {
            public void onLoginSuccess(User user) { login.add(user); }
            public void onLoginFailed(int errCode, String errMsg) { login.add(errMsg); }
        }, false);
        waitFor(() -> !login.isEmpty());
        for (String colleague : new String[]{"p8 Bob", "p9 Cy"}) {
            PersonDetail person = new PersonDetail();
            person.id = colleague.split(" ")[0];
            person.wbUserId = person.id;
            person.name = colleague.split(" ")[1];
            PersonCache.getInstance().insertOrUpdate2(person);
        }
        EmpAccountManager.getInstance().setOpenToken("open-1");
        EContactApplication.activityPaused();
        EContactApplication.activityResumed();
        Field field = StnLogic.class.getDeclaredField("callBack");
        field.setAccessible(true);
        StnLogic.ICallBack engine = (StnLogic.ICallBack) field.get(null);
        engine.onOpenSession(0, "");
        List<JSONObject> notices = new ArrayList<>();
        for (String change : new String[]{"p8 On leave", "p9 Travelling"}) {
            String personId = change.split(" ")[0];
            server.contactsRoutes.changeStatusOf(personId, "102", change.substring(4), "");
            List<JSONObject> sent = server.contactsRoutes.takeCommands("u1");
            assertEquals(1, sent.size());
            notices.add(sent.get(0));
            engine.onPush(3, sent.get(0).toString().getBytes(StandardCharsets.UTF_8));
            long time = sent.get(0).getJSONArray("msgFromSystem").getJSONObject(0).getJSONObject("msg").getLong("lastUpdateTime");
            waitFor(() -> AccountHelper.getStatusLastUpdateTime() == time);
            assertEquals(time, AccountHelper.getStatusLastUpdateTime());
            assertTrue(PersonCache.getInstance().getPerson(personId).workStatusJson.contains(change.substring(4)));
        }
        // Bob's notice again, older than the last sync
        int asked = server.contactsRoutes.changedStatusAsks();
        engine.onPush(3, notices.get(0).toString().getBytes(StandardCharsets.UTF_8));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(asked, server.contactsRoutes.changedStatusAsks());
        assertEquals(2, asked);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 60_000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }
}
