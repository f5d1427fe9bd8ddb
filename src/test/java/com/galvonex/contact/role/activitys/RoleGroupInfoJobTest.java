package com.galvonex.contact.role.activitys;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.alnedex.im.R;
import com.galvonex.contact.domain.RoleInfo;
import com.galvonex.contact.role.presenter.RoleGroupsInfoContract;
import com.galvonex.contact.role.presenter.RoleGroupsInfoPresenter;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A role group opens to its roles, and a role to the persons who hold it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class RoleGroupInfoJobTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer server = new StubServer();
        System.setProperty("melvenix.server", server.url() + "/");
        server.addRole("app1", "Posts", "g1", "Finance", "r1", "Cashier");
        server.addRole("app1", "Posts", "g1", "Finance", "r2", "Auditor");
        server.addRole("app1", "Posts", "g2", "Sales", "r3", "Sales lead");
        server.contactsRoutes.addRolePerson("r1", "p1", "Ada");
        server.contactsRoutes.addRolePerson("r1", "p2", "Bo");
        server.contactsRoutes.addRolePerson("r2", "p3", "Cy");
    }

    @Test
    public void aRoleGroupsRolesAndARolesPersonsAreListed() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RoleGroupsMainActivity.class)
                .putExtra("intent_req_appids", "app1");
        RoleGroupsMainActivity main = Robolectric.buildActivity(RoleGroupsMainActivity.class, intent).setup().get();
        ListView groups = main.findViewById(R.id.mListView);
        waitFor(() -> groups.getAdapter().getCount() == 2);
        assertEquals("Finance", groups.getAdapter().getItem(0));
        shadowOf(groups).performItemClick(0);

        RoleGroupInfoActivity group = Robolectric.buildActivity(RoleGroupInfoActivity.class,
                shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
        ListView roles = group.findViewById(R.id.mListView);
        int headers = roles.getHeaderViewsCount();
        waitFor(() -> roles.getAdapter().getCount() - headers == 2);
        assertEquals("the group's roles are not listed", 2, roles.getAdapter().getCount() - headers);
        assertEquals("Cashier", ((RoleInfo) roles.getAdapter().getItem(headers)).getRolename());
        assertEquals("Auditor", ((RoleInfo) roles.getAdapter().getItem(headers + 1)).getRolename());
        shadowOf(roles).performItemClick(headers);

        RoleAllPersonsActivity persons = Robolectric.buildActivity(RoleAllPersonsActivity.class,
                shadowOf(group).getNextStartedActivity()).setup().get();
        ListView names = persons.findViewById(R.id.mListView);
        waitFor(() -> names.getAdapter().getCount() == 2);
        assertEquals("Ada", names.getAdapter().getItem(0));
        assertEquals("Bo", names.getAdapter().getItem(1));

        // a group with no roles, loaded after one with roles, shows none of the earlier group's roles
        List<List<RoleInfo>> shown = new ArrayList<>();
        RoleGroupsInfoPresenter presenter = new RoleGroupsInfoPresenter(group);
        presenter.setView(new RoleGroupsInfoContract.View2() {
            @Override
            public void showRoles(List<RoleInfo> roleList) {
                shown.add(new ArrayList<>(roleList));
            }

            @Override
            public void showSelectedRoles(List<RoleInfo> selectedRoles) {
            }

            @Override
            public void showSearchEmpty(boolean show) {
            }

            @Override
            public void showLoading(boolean show) {
            }
        });
        presenter.loadRolesByGroup("app1", "g1");
        waitFor(() -> shown.size() == 1);
        presenter.loadRolesByGroup("app1", "g3");
        waitFor(() -> shown.size() == 2);
        assertEquals(2, shown.size());
        assertEquals(2, shown.get(0).size());
        assertEquals("the earlier group's roles are shown", 0, shown.get(1).size());
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 60_000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }
}
