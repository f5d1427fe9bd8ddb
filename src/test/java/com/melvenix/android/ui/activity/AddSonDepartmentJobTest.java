package com.melvenix.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.alnedex.im.R;
import com.dornemex.emp.storage.CheckCodeHelper;
import com.galvonex.account.portal.AccountManager;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.domain.User;
import com.melvenix.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Managing departments: a sub-department is added (a second one of the same name is refused), renamed and deleted. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class AddSonDepartmentJobTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer();
        System.setProperty("melvenix.server", server.url() + "/");
        server.addAccount("80001234", CheckCodeHelper.encrypt("80001234", "secret-1"), "Lin", "102");
        server.addOrg("o1", "Northwind", "");
        server.addOrg("o2", "Sales", "o1");
    }

    @Test
    public void aSubDepartmentIsAddedRenamedAndDeleted() throws Exception {
        Activity org = signIn();
        AddSonDepartmentActivity.start(org, true, "o1", "Northwind", 1, false);
        AddSonDepartmentActivity add = Robolectric.buildActivity(AddSonDepartmentActivity.class,
                shadowOf(org).getNextStartedActivityForResult().intent).setup().get();
        ((EditText) add.findViewById(R.id.et_dept_name)).setText("Sales");
        add.findViewById(R.id.tv_dept_save).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Northwind has a department Sales already", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());

        ((EditText) add.findViewById(R.id.et_dept_name)).setText("Support");
        add.findViewById(R.id.tv_dept_save).performClick();
        waitFor(add::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        assertEquals(Arrays.asList("Sales", "Support"), server.contactsRoutes.orgNames("o1"));

        Intent setting = new Intent(org, AddSonDepartmentActivity.class).putExtra("is_from_dept_setting", true)
                .putExtra("is_from_dept_setting_orgid", "o2").putExtra("is_from_dept_setting_deptname", "Sales");
        AddSonDepartmentActivity rename = Robolectric.buildActivity(AddSonDepartmentActivity.class, setting).setup().get();
        ((EditText) rename.findViewById(R.id.et_dept_name)).setText("Sales East");
        rename.findViewById(R.id.tv_dept_save).performClick();
        waitFor(rename::isFinishing);
        assertEquals(Arrays.asList("Sales East", "Support"), server.contactsRoutes.orgNames("o1"));

        AddSonDepartmentActivity delete = Robolectric.buildActivity(AddSonDepartmentActivity.class, setting).setup().get();
        delete.findViewById(R.id.tv_dept_delete).performClick();
        waitFor(delete::isFinishing);
        assertTrue(shadowOf(delete).getResultIntent().getBooleanExtra("intent_is_from_delete_curorg", false));
        assertEquals(Arrays.asList("Support"), server.contactsRoutes.orgNames("o1"));
    }

    private static Activity signIn() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Object> got = new ArrayList<>();
        AccountManager.getInstance().login(activity, "80001234", "secret-1", new AccountManager.LoginCallback() {
            public void onLoginSuccess(User user) { got.add(user); }
            public void onLoginFailed(int errCode, String errMsg) { got.add(errCode + " " + errMsg); }
        }, false);
        waitFor(() -> !got.isEmpty());
        assertTrue(String.valueOf(got), got.get(0) instanceof User);
        return activity;
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 60_000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }
}
