package com.galvonex.publicaccounts;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.alnedex.im.R;
import com.dornemex.eas.eclite.message.publicaccount.PublicAccountListLoader;
import com.dornemex.eas.eclite.ui.PublicInfoActivity;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.PersonCache;
import com.melvenix.android.start.Shown;
import com.melvenix.android.start.SignedIn;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Public accounts: a subscribed account, loaded as the home screen loads them, shows its page, whose pin switch shows its name, and where it is unsubscribed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class PublicAccountJobTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer();
        System.setProperty("melvenix.server", server.url() + "/");
    }

    @Test
    public void aSubscribedAccountIsUnsubscribedFromItsPage() throws Exception {
        SignedIn.as((MelvenixApplication) RuntimeEnvironment.getApplication(), "u1", "Ann");
        server.addPublicAccount("XT-1", "Company News", true, true);
        AtomicBoolean loaded = new AtomicBoolean();
        PublicAccountListLoader.load(new PublicAccountListLoader.LoadCallback() {
            @Override
            public void onSuccess(boolean hasNew) {
                loaded.set(true);
            }

            @Override
            public void onFail(String error) {
            }
        });
        waitFor(loaded::get);

        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityIntentTools.openPublicInfo(home, "XT-1", PersonCache.getInstance().findByPersonId("XT-1"));
        PublicInfoActivity page = Robolectric.buildActivity(PublicInfoActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        Button unfollow = page.findViewById(R.id.public_attention_unfollow_btn);
        waitFor(() -> unfollow.isShown());
        assertEquals("Company News", ((TextView) page.findViewById(R.id.public_info_name)).getText().toString());
        assertEquals(page.getString(R.string.ext_558), unfollow.getText().toString());
        // the pin switch shows its name in its row, left of it
        View root = page.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        View pin = page.findViewById(R.id.switch_top);
        TextView pinName = null;
        ViewGroup row = (ViewGroup) pin.getParent();
        for (int i = 0; i < row.getChildCount(); i++) {
            if (row.getChildAt(i) != pin && row.getChildAt(i) instanceof TextView) {
                pinName = (TextView) row.getChildAt(i);
            }
        }
        assertNotNull("the pin switch's row shows no name", pinName);
        assertTrue("the pin switch's name is hidden", pinName.isShown());
        assertEquals(page.getString(R.string.chat_setting_session_top_single), pinName.getText().toString());
        assertTrue("the pin switch's name ends at " + pinName.getRight() + "px, right of the switch at " + pin.getLeft() + "px", pinName.getRight() <= pin.getLeft());

        // opened from its chat, the account is folded on the server's chat with it (the first chat it makes)
        PublicInfoActivity fromChat = Robolectric.buildActivity(PublicInfoActivity.class, new Intent(home, PublicInfoActivity.class)
                .putExtra("userId", "XT-1").putExtra("isFromChat", true).putExtra("header", PersonCache.getInstance().findByPersonId("XT-1"))).setup().get();
        waitFor(() -> fromChat.findViewById(R.id.ll_group_fold).isShown());
        Shown.tappable(fromChat.findViewById(R.id.ll_group_fold));
        fromChat.findViewById(R.id.switch_fold).performClick();
        waitFor(() -> folded("g1"));
        assertTrue("the fold setting did not reach the chat with the account", folded("g1"));

        unfollow.performClick();
        waitFor(() -> !server.subscribed("XT-1") && unfollow.getText().toString().equals(page.getString(R.string.ext_559)));
        assertFalse("the server still has the subscription", server.subscribed("XT-1"));
        assertEquals(page.getString(R.string.ext_559), unfollow.getText().toString());
    }

    private static boolean folded(String groupId) {
        try {
            return server.group(groupId).optInt("fold") == 1;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 60_000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
        }
    }
}
