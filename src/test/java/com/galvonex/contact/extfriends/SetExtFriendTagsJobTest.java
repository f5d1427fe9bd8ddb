package com.galvonex.contact.extfriends;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alnedex.im.R;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.ui.view2.TitleBar;
import com.melvenix.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * Labelling an external friend: the labels offered to everyone are shown, and a tapped one becomes
 * the label. A label of the user's own is made (a taken name is refused) and renamed from its details.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class SetExtFriendTagsJobTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer();
        System.setProperty("melvenix.server", server.url() + "/");
        server.contactsRoutes.addDefaultExtTag("Customer");
        server.contactsRoutes.addDefaultExtTag("Supplier");
    }

    @Test
    public void labelsAreTakenMadeAndRenamed() throws Exception {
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

        // as the labels screen's add button opens it
        Intent add = new Intent(RuntimeEnvironment.getApplication(), SetExtFriendTags.class);
        SetExtFriendTags made = Robolectric.buildActivity(SetExtFriendTags.class, add).setup().get();
        ((EditText) made.findViewById(R.id.input_jobname)).setText("Key accounts");
        ((TitleBar) made.findViewById(R.id.titlebar)).getTopRightBtn().performClick();
        waitFor(made::isFinishing);
        assertEquals(ExtfriendTagsDetailActivity.class.getName(), shadowOf(made).getNextStartedActivity().getComponent().getClassName());

        SetExtFriendTags taken = Robolectric.buildActivity(SetExtFriendTags.class, add).setup().get();
        ((EditText) taken.findViewById(R.id.input_jobname)).setText("Key accounts");
        ((TitleBar) taken.findViewById(R.id.titlebar)).getTopRightBtn().performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("a tag named Key accounts exists", ShadowToast.getTextOfLatestToast());
        assertFalse(taken.isFinishing());

        // as the label's details open it from the label's name
        Intent rename = new Intent(RuntimeEnvironment.getApplication(), SetExtFriendTags.class)
                .putExtra("intent_previous_values", "Key accounts").putExtra("intent_is_from_tagsdetail", true);
        SetExtFriendTags renamed = Robolectric.buildActivity(SetExtFriendTags.class, rename).setup().get();
        EditText name = renamed.findViewById(R.id.input_jobname);
        assertEquals("Key accounts", name.getText().toString());
        name.setText("Top accounts");
        ((TitleBar) renamed.findViewById(R.id.titlebar)).getTopRightBtn().performClick();
        waitFor(renamed::isFinishing);
        assertEquals("Top accounts", shadowOf(renamed).getResultIntent().getStringExtra("intent_new_tags_back"));
        assertEquals(Arrays.asList("Top accounts"), server.contactsRoutes.extTagNames());
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 60_000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }
}
