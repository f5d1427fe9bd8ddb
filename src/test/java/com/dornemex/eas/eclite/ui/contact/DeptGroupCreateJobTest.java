package com.dornemex.eas.eclite.ui.contact;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alnedex.im.R;
import com.dornemex.eas.eclite.message.openserver.OrgPeronsResponse;
import com.galvonex.contact.request.GetOrgPersons;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.melvenix.android.config.MelvenixApplication;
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
        server.addOrg("d1", "Research", "");
        server.addOrgPerson("d1", "u1", "Lin", "Lead", true);
        server.addOrgPerson("d1", "p2", "Bo", "Engineer", false);
        server.addOrg("d2", "Legal", "");
        server.addOrgPerson("d2", "u1", "Lin", "Lead", true);
        server.addOrgPerson("d2", "p3", "Cy", "Counsel", false);
        server.addOrgPerson("d1", "p4", "Di", "Engineer", false);
    }

    @Test
    public void theDepartmentsGroupIsCreated() throws Exception {
        CreateDeptGroupNewActivity small = open("d2", "Legal");
        small.findViewById(R.id.ll_create_deptgroup).performClick();
        String tooFew = small.getString(R.string.deptgroup_deptmember_less3);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), tooFew) != null);
        assertNotNull("a department of two is not refused", find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), tooFew));

        CreateDeptGroupNewActivity research = open("d1", "Research");
        research.findViewById(R.id.ll_create_deptgroup).performClick();
        String create = String.format(research.getString(R.string.navorg_dept_create_new_deptgroup), "Research");
        waitFor(() -> find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), create) != null);
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), research.getString(R.string.confirm)).performClick();
        waitFor(research::isFinishing);
        assertEquals("d1", server.group("g1").optString("orgId"));
        assertEquals(3, server.group("g1").getJSONArray("participantIds").length());
    }

    /** The department admin's entry on the organisation screen, with the department as that screen holds it. */
    private static CreateDeptGroupNewActivity open(String orgId, String name) {
        OrgPeronsResponse org = (OrgPeronsResponse) NetManager.getInstance().executeSync(new GetOrgPersons(orgId, "", new Response.ResponseCallback<OrgPeronsResponse>() {
            protected void onSuccess(OrgPeronsResponse data) { }
            protected void onFail(NetworkException e) { }
        })).getResult();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateDeptGroupNewActivity.class)
                .putExtra("intent_from_org_name", name).putExtra("intent_from_current_persons_count", org.personCountAll)
                .putExtra("intent_fron_orgid", orgId).putExtra("intent_from_org_orgperonsresponse", org);
        return Robolectric.buildActivity(CreateDeptGroupNewActivity.class, intent).setup().get();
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
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }
}
