package com.galvonex.im.chat.adapter.actions;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alnedex.im.R;
import com.dornemex.eas.eclite.ui.EContactApplication;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.imsdk.service.IMServiceNative;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.prefs.AppPrefs;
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
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Red packets: a red packet sent to the group shows in its chat; tapping it and opening it grabs a share. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class RedPacketJobTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer();
        System.setProperty("melvenix.server", server.url() + "/");
    }

    @Test
    public void aRedPacketInTheChatIsOpenedAndAShareGrabbed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SignedIn.as((MelvenixApplication) app, "u1", "Ann");
        AppPrefs.setLogin(true);
        EContactApplication.activityPaused();
        EContactApplication.activityResumed();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, IMServiceNative.class),
                Robolectric.setupService(IMServiceNative.class).onBind(null));
        server.addGroup("g1", "Sales", 2);
        String redId = server.addRedPacket("g1", "u2", "Happy new year", 1000, 2);

        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class,
                new Intent(app, ChatActivity.class).putExtra("groupId", "g1")).setup().get();
        View root = chat.getWindow().getDecorView();
        RecyclerView list = chat.findViewById(R.id.recycler_view);
        waitFor(() -> list.getChildCount() > 0, root);
        View packet = list.getChildAt(0).findViewById(R.id.xtchating_item_msg_redpaper);
        assertNotNull("the red packet is not shown", packet);
        assertEquals("Happy new year", ((android.widget.TextView) list.getChildAt(0)
                .findViewById(R.id.xtchating_item_msg_redpaper_title)).getText().toString());

        packet.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.lucky_open) != null, null);
        Dialog lucky = ShadowDialog.getLatestDialog();
        View open = lucky.findViewById(R.id.lucky_open);
        assertEquals(View.VISIBLE, open.getVisibility());
        assertNull(server.grabbedShare(redId));

        open.performClick();
        waitFor(() -> server.grabbedShare(redId) != null && !lucky.isShowing(), null);
        assertEquals(Integer.valueOf(500), server.grabbedShare(redId));
        assertTrue("the dialog stays after the grab", !lucky.isShowing());
    }

    private static void waitFor(BooleanSupplier done, View root) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 60_000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
            if (root != null) {
                root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
                root.layout(0, 0, 720, 1280);
            }
        }
    }
}
