package com.galvonex.contact.extfriends;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alnedex.im.R;
import com.galvonex.domain.RecommendPartnerInfo;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.start.Shown;
import com.melvenix.android.start.SignedIn;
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
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * New partners: the people who asked to become the user's external friends are listed, and one is accepted; two
 * contacts recommended are ignored by a long press (after one press whose question is cancelled) and dropped by the server.
 * The one who asked signs in and sees only her own recommendation: not herself, nor the first user's.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class ExtFriendAcceptJobTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer();
        System.setProperty("melvenix.server", server.url() + "/");
        server.addPartnerRequest("u1", "x1", "Pat Partner", "1390001");
        server.contactsRoutes.addRecommendedContact("u1", "x2", "Sam Supplier", "1390002");
        server.contactsRoutes.addRecommendedContact("u1", "x3", "Lee Lender", "1390003");
        // Pat's own: Una, and Pat herself among her phone contacts
        server.contactsRoutes.addRecommendedContact("x1", "u1", "Una", "1390000");
        server.contactsRoutes.addRecommendedContact("x1", "x1", "Pat Partner", "1390001");
    }

    @Test
    public void aPartnerRequestIsAccepted() throws Exception {
        SignedIn.as((MelvenixApplication) RuntimeEnvironment.getApplication(), "u1", "Una");
        ExtraFriendRecommendActivity activity = Robolectric.buildActivity(ExtraFriendRecommendActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ExtraFriendRecommendActivity.class)).setup().get();
        waitFor(() -> activity.findViewById(R.id.mListView) != null); // the page's fragment follows the partner count
        ListView list = activity.findViewById(R.id.mListView);
        int header = list.getHeaderViewsCount();
        waitFor(() -> list.getAdapter().getCount() > header);
        assertEquals(header + 3, list.getAdapter().getCount());
        View row = list.getAdapter().getView(header, null, list);
        assertEquals("Pat Partner", ((TextView) row.findViewById(R.id.tv_recommend_name)).getText().toString());

        Shown.tappable(list.getChildAt(header).findViewById(R.id.tv_recommend_ignore));
        row.findViewById(R.id.tv_recommend_ignore).performClick();
        RecommendPartnerInfo partner = (RecommendPartnerInfo) list.getAdapter().getItem(header);
        waitFor(() -> partner.getStatus() == RecommendPartnerInfo.Status.ALREADY_ACCEPT.getValue());
        assertEquals(RecommendPartnerInfo.Status.ALREADY_ACCEPT.getValue(), partner.getStatus());
        assertEquals(6, server.partnerStatus("u1", "x1"));

        // long press on Sam: cancelled first, then confirmed; then Lee
        for (String answer : Arrays.asList("cancel", "ok", "ok")) {
            int before = list.getAdapter().getCount();
            list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(header + 1, null, list), header + 1, 0);
            Dialog question = ShadowDialog.getLatestDialog();
            question.findViewById("ok".equals(answer) ? R.id.mydialog_btn_right : R.id.mydialog_btn_left).performClick();
            waitFor(() -> !question.isShowing() && ("cancel".equals(answer) || list.getAdapter().getCount() < before));
            assertEquals(answer, "ok".equals(answer) ? before - 1 : before, list.getAdapter().getCount());
        }
        assertEquals(header + 1, list.getAdapter().getCount());
        assertEquals(Arrays.asList("x1"), server.contactsRoutes.recommendedIds("u1"));

        // Pat signs in and sees her own recommendation, not herself nor Una's
        SignedIn.as((MelvenixApplication) RuntimeEnvironment.getApplication(), "x1", "Pat Partner");
        ExtraFriendRecommendActivity page = Robolectric.buildActivity(ExtraFriendRecommendActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ExtraFriendRecommendActivity.class)).setup().get();
        waitFor(() -> page.findViewById(R.id.mListView) != null);
        ListView hers = page.findViewById(R.id.mListView);
        waitFor(() -> hers.getAdapter().getCount() > header);
        assertEquals(header + 1, hers.getAdapter().getCount());
        assertEquals("Una", ((TextView) hers.getAdapter().getView(header, null, hers).findViewById(R.id.tv_recommend_name)).getText().toString());
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 60_000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }
}
