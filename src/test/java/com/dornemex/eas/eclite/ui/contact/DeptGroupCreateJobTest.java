package com.dornemex.eas.eclite.ui.contact;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.alnedex.im.R;
import com.dornemex.emp.storage.CheckCodeHelper;
import com.galvonex.account.portal.AccountManager;
import com.galvonex.contact.navorg.OrganStructureActivity;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.domain.User;
import com.melvenix.android.start.Shown;
import com.melvenix.android.ui.view2.TitleBar;
import com.melvenix.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** A department admin creates the department's group: refused for a department of two, made for one of three. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class DeptGroupCreateJobTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer();
        System.setProperty("melvenix.server", server.url() + "/");
        server.addAccount("80001234", CheckCodeHelper.encrypt("80001234", "secret-1"), "Lin", "102");
        server.addOrg("d0", "Acme", "");
        server.addOrg("d1", "Research", "d0");
        server.addOrgPerson("d1", "u1", "Lin", "Lead", true);
        server.addOrgPerson("d1", "p2", "Bo", "Engineer", false);
        server.addOrg("d2", "Legal", "d0");
        server.addOrgPerson("d2", "u1", "Lin", "Lead", true);
        server.addOrgPerson("d2", "p3", "Cy", "Counsel", false);
        server.addOrgPerson("d1", "p4", "Di", "Engineer", false);
    }

    @Test
    public void theDepartmentsGroupIsCreated() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<Object> login = new ArrayList<>();
        AccountManager.getInstance().login(host, "80001234", "secret-1", new AccountManager.LoginCallback() {
            public void onLoginSuccess(User user) { login.add(user); }
            public void onLoginFailed(int errCode, String errMsg) { login.add(errMsg); }
        }, false);
        waitFor(() -> !login.isEmpty());

        CreateDeptGroupNewActivity small = open("Legal");
        Shown.tappable(small.findViewById(R.id.ll_create_deptgroup));
        small.findViewById(R.id.ll_create_deptgroup).performClick();
        String tooFew = small.getString(R.string.deptgroup_deptmember_less3);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), tooFew) != null);
        assertNotNull("a department of two is not refused", find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), tooFew));

        CreateDeptGroupNewActivity research = open("Research");
        research.findViewById(R.id.ll_create_deptgroup).performClick();
        String create = String.format(research.getString(R.string.navorg_dept_create_new_deptgroup), "Research");
        waitFor(() -> find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), create) != null);
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), research.getString(R.string.confirm)).performClick();
        waitFor(research::isFinishing);
        assertEquals("d1", server.group("g1").optString("orgId"));
        assertEquals(3, server.group("g1").getJSONArray("participantIds").length());
    }

    /** The department admin's entry: the department opened on the organisation screen, then its title bar's group button. */
    private static CreateDeptGroupNewActivity open(String name) throws Exception {
        OrganStructureActivity org = Robolectric.buildActivity(OrganStructureActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrganStructureActivity.class)).setup().get();
        View root = org.getWindow().getDecorView();
        waitFor(() -> shown(root, name) != null);
        View dept = shown(root, name);
        int[] at = new int[2];
        dept.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        float x = at[0] + dept.getWidth() / 2f;
        float y = at[1] + dept.getHeight() / 2f;
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 80, MotionEvent.ACTION_UP, x, y, 0));
        TextView group = ((TitleBar) org.findViewById(R.id.titlebar)).getTopRightBtn();
        String label = org.getString(R.string.navorg_dept_group);
        waitFor(() -> group.getVisibility() == View.VISIBLE && label.contentEquals(group.getText()));
        group.performClick();
        Intent intent = shadowOf(org).getNextStartedActivityForResult().intent;
        assertEquals(CreateDeptGroupNewActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(CreateDeptGroupNewActivity.class, intent).setup().get();
    }

    /** The shown text, once the screen is laid out. */
    private static View shown(View root, String text) {
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        return find(root, text);
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 60_000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }
}
