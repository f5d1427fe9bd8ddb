package com.melvenix.android.ui.activity;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;

import com.alnedex.im.R;
import com.dornemex.eas.eclite.model.Me;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.prefs.AccountHelper;
import com.melvenix.android.domain.CompanyContact;
import com.melvenix.android.start.SignedIn;
import com.melvenix.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My companies: the server's companies of the user are listed, and picking another one switches to it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class SwitchCompanyJobTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer();
        System.setProperty("melvenix.server", server.url() + "/");
    }

    @Test
    public void theUsersCompaniesAreListedAndPickingAnotherSwitchesToIt() throws Exception {
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100_000, 50_000, 50_000);
        MelvenixApplication app = (MelvenixApplication) RuntimeEnvironment.getApplication();
        SignedIn.as(app, "u1", "Ann");
        server.addCompany("u1", "n1", "10001", "Acme");
        server.addCompany("u1", "n2", "10002", "Globex");

        MyCompanyActivity screen = Robolectric.buildActivity(MyCompanyActivity.class,
                new Intent(app, MyCompanyActivity.class).putExtra("BUNDLE_MYCOMPANY_IFNEEDREFRESH", true)
                        .putExtra("BUNDLE_MYCOMPANY_FROMMe", true)).setup().get();
        ListView list = screen.findViewById(R.id.my_company_listview);
        int headers = list.getHeaderViewsCount();
        for (long end = System.currentTimeMillis() + 60_000; list.getAdapter().getCount() - headers - list.getFooterViewsCount() < 2 && System.currentTimeMillis() < end; ) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(2, list.getAdapter().getCount() - headers - list.getFooterViewsCount());
        int globex = "n2".equals(((CompanyContact) list.getAdapter().getItem(headers)).networkId) ? headers : headers + 1;
        shadowOf(list).performItemClick(globex);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertNotNull("picking a company did nothing", next);
        assertEquals(SwitchCompanyActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("n2", next.getStringExtra("networkid"));

        // the switch screen logs in to the picked company and stores it as the current one
        SwitchCompanyActivity switching = Robolectric.buildActivity(SwitchCompanyActivity.class, next).setup().get();
        for (long end = System.currentTimeMillis() + 60_000; !switching.isFinishing() && System.currentTimeMillis() < end; ) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue("the switch never ended", switching.isFinishing());
        assertEquals("n2", AccountHelper.getNetworkId());
        assertEquals("10002", Me.get().open_eid);
    }
}
