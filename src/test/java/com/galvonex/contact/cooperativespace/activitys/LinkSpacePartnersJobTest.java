package com.galvonex.contact.cooperativespace.activitys;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.alnedex.im.R;
import com.galvonex.contact.domain.PartnerInfo;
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
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A link space of the user's own enterprise opens to its partner enterprises, found by name. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class LinkSpacePartnersJobTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer server = new StubServer();
        System.setProperty("melvenix.server", server.url() + "/");
        server.addSpace("s1", "Supply chain", 1);
        server.addExtOrg("x1", "Harbor Freight", "s1", "");
        server.addExtOrg("x2", "Bolt Works", "s1", "");
        server.addExtOrg("x3", "Bolt Works East", "s1", "x2");
        server.addExtOrgUser("x1", "w1", "Pat Partner");
    }

    @Test
    public void theSpacesPartnersAreListedAndFound() throws Exception {
        LinkSpaceListActivity spaces = Robolectric.buildActivity(LinkSpaceListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LinkSpaceListActivity.class)).setup().get();
        ListView spaceList = spaces.findViewById(R.id.contact_linkspace_lv);
        waitFor(() -> spaceList.getAdapter().getCount() - spaceList.getHeaderViewsCount() == 1);
        shadowOf(spaceList).performItemClick(spaceList.getHeaderViewsCount());

        LinkSpacePartnersActivity partners = Robolectric.buildActivity(LinkSpacePartnersActivity.class,
                shadowOf(spaces).getNextStartedActivity()).setup().get();
        ListView list = partners.findViewById(R.id.contact_linkspace_lv);
        int headers = list.getHeaderViewsCount();
        waitFor(() -> list.getAdapter().getCount() - headers - list.getFooterViewsCount() == 2);
        assertEquals(2, list.getAdapter().getCount() - headers - list.getFooterViewsCount());
        assertEquals("Harbor Freight", ((PartnerInfo) list.getAdapter().getItem(headers)).getPartnerName());
        assertEquals("1", ((PartnerInfo) list.getAdapter().getItem(headers)).getUserCount());

        ((EditText) partners.findViewById(R.id.txtSearchedit)).setText("Bolt");
        waitFor(() -> list.getAdapter().getCount() - headers - list.getFooterViewsCount() == 1);
        assertEquals("Bolt Works", ((PartnerInfo) list.getAdapter().getItem(headers)).getPartnerName());
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 60_000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }
}
