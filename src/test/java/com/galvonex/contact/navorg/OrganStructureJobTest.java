package com.galvonex.contact.navorg;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alnedex.im.R;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.start.SignedIn;
import com.melvenix.android.ui.activity.NavOrgManagementActivity;
import com.melvenix.android.ui.view2.TitleBar;
import com.melvenix.stubserver.StubServer;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Browsing the organisation: the top department lists its sub-departments and its own people; an admin's Settings opens the management; a tap on a department opens it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class OrganStructureJobTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer server = new StubServer();
        System.setProperty("melvenix.server", server.url() + "/");
        server.addOrg("o1", "Northwind", "");
        server.addOrg("o2", "Sales", "o1");
        server.addOrgPerson("o1", "p1", "Ada Chief", "CEO", true);
        server.addOrgPerson("o2", "p2", "Bo Seller", "Clerk", false);
    }

    @Test
    public void theTopDepartmentListsItsDepartmentsAndPeople() throws Exception {
        SignedIn.as((MelvenixApplication) RuntimeEnvironment.getApplication(), "u9", "Lin", new JSONObject().put("isAdmin", 1));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrganStructureActivity.class);
        OrganStructureActivity activity = Robolectric.buildActivity(OrganStructureActivity.class, intent).setup().get();
        View root = activity.getWindow().getDecorView();
        View sales = waitFor(root, "Sales");
        assertNotNull("the top department's departments are not listed", sales);
        assertNotNull("the top department's people are not listed", findText(root, "Ada Chief"));
        assertNull("a sub-department's people are listed on top", findText(root, "Bo Seller"));

        // an admin's Settings in the title bar opens the organisation's management
        TextView settings = ((TitleBar) activity.findViewById(R.id.titlebar)).getTopRightBtn();
        assertEquals(View.VISIBLE, settings.getVisibility());
        assertEquals(activity.getString(R.string.navorg_title_setting), settings.getText().toString());
        settings.performClick();
        assertEquals(NavOrgManagementActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // a tap on the department's row opens it
        int[] at = new int[2];
        sales.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        float x = at[0] + sales.getWidth() / 2f;
        float y = at[1] + sales.getHeight() / 2f;
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 80, MotionEvent.ACTION_UP, x, y, 0));
        assertNotNull("the tapped department does not show its people", waitFor(root, "Bo Seller"));
        assertNull("the top department's people are still listed", findText(root, "Ada Chief"));

        // picking people: the select-all icon of a department selects its people, a second tap clears them
        OrganStructureActivity picking = Robolectric.buildActivity(OrganStructureActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrganStructureActivity.class).putExtra("orgId", "o2")
                        .putExtra("intent_is_selectmodel", true).putExtra("is_multiple_choice", true)).setup().get();
        View selectAll = picking.findViewById(R.id.iv_organstruct_selectedall);
        View confirm = picking.findViewById(R.id.confirm_btn);
        assertNotNull("the department's people are not listed", waitFor(picking.getWindow().getDecorView(), "Bo Seller"));
        until(() -> selectAll.isShown());
        assertTrue("the select-all icon is not shown", selectAll.isShown());
        selectAll.performClick();
        until(confirm::isEnabled);
        assertTrue("select-all picks nobody", confirm.isEnabled());
        selectAll.performClick();
        until(() -> !confirm.isEnabled());
        assertFalse("a second tap on select-all keeps the people selected", confirm.isEnabled());
    }

    private static void until(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 20_000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    private static View waitFor(View root, String text) throws InterruptedException {
        View found = null;
        for (long end = System.currentTimeMillis() + 60_000; found == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 720, 1280);
            found = findText(root, text);
        }
        return found;
    }

    private static View findText(View view, String text) {
        if (view.getVisibility() == View.VISIBLE && view instanceof TextView
                && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
