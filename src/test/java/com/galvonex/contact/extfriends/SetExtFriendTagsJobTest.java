package com.galvonex.contact.extfriends;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alnedex.im.R;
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

/** Labelling an external friend: the labels offered to everyone are shown, and a tapped one becomes the label. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class SetExtFriendTagsJobTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer server = new StubServer();
        System.setProperty("melvenix.server", server.url() + "/");
        server.contactsRoutes.addDefaultExtTag("Customer");
        server.contactsRoutes.addDefaultExtTag("Supplier");
    }

    @Test
    public void anOfferedLabelIsTaken() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SetExtFriendTags.class)
                .putExtra("intent_is_from_editextfriend_remark", true);
        SetExtFriendTags activity = Robolectric.buildActivity(SetExtFriendTags.class, intent).setup().get();
        ViewGroup offered = activity.findViewById(R.id.myTagGroup);
        waitFor(() -> offered.getChildCount() == 2);
        assertEquals(2, offered.getChildCount());
        TextView supplier = offered.getChildAt(1).findViewById(R.id.tv_tags_valus);
        assertEquals("Customer", ((TextView) offered.getChildAt(0).findViewById(R.id.tv_tags_valus)).getText().toString());
        assertEquals("Supplier", supplier.getText().toString());

        supplier.performClick();
        assertEquals("Supplier", ((EditText) activity.findViewById(R.id.input_jobname)).getText().toString());
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 60_000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }
}
