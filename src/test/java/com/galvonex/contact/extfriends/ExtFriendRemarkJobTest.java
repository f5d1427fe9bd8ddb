package com.galvonex.contact.extfriends;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alnedex.im.R;
import com.dornemex.emp.storage.CheckCodeHelper;
import com.galvonex.account.portal.AccountManager;
import com.galvonex.domain.ExtFriendTagInfo;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.domain.User;
import com.melvenix.android.start.Shown;
import com.melvenix.android.ui.view2.TitleBar;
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
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** External friends' labels: the labels chosen for two friends are saved with their remarks, and the labels list shows them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class ExtFriendRemarkJobTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer();
        System.setProperty("melvenix.server", server.url() + "/");
        server.addAccount("80001234", CheckCodeHelper.encrypt("80001234", "secret-1"), "Lin", "102");
        server.contactsRoutes.addDefaultExtTag("Supplier");
        server.contactsRoutes.addDefaultExtTag("Key account");
    }

    @Test
    public void labelsAreSavedAndListed() throws Exception {
        signIn();
        save("x1", "Supplier", "Key account");
        save("x2", "Supplier");
        assertNotNull("the remarks are not saved", server.contactsRoutes.extRemark("x1"));

        ShowExtFriendTagsActivity tags = Robolectric.buildActivity(ShowExtFriendTagsActivity.class).setup().get();
        ListView list = tags.findViewById(R.id.lv_tags);
        int headers = list.getHeaderViewsCount();
        waitFor(() -> list.getAdapter().getCount() - list.getFooterViewsCount() - headers == 2);
        ExtFriendTagInfo supplier = (ExtFriendTagInfo) list.getAdapter().getItem(headers);
        assertEquals("Supplier", supplier.getTag());
        assertEquals(Arrays.asList("x1", "x2"), supplier.getExtUsers());
        ExtFriendTagInfo key = (ExtFriendTagInfo) list.getAdapter().getItem(headers + 1);
        assertEquals("Key account", key.getTag());
        assertEquals(Arrays.asList("x1"), key.getExtUsers());
    }

    /** The friend's remark screen: each label picked on the labels screen (its title bar's Save), then the remark's Save. */
    private static void save(String friendId, String... labels) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditExtraFriendRemarkActivity.class)
                .putExtra("extra_friends_personid", friendId);
        EditExtraFriendRemarkActivity remark = Robolectric.buildActivity(EditExtraFriendRemarkActivity.class, intent).setup().get();
        for (String label : labels) {
            // a user's pause: the screen drops a second start of the same screen within a moment
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Shown.tappable(remark.findViewById(R.id.ll_item_tags));
            remark.findViewById(R.id.ll_item_tags).performClick();
            Intent chooser = shadowOf(remark).getNextStartedActivityForResult().intent;
            // handed on as Android hands an intent to another screen: by parcel (the remark's label list is copied)
            Parcel parcel = Parcel.obtain();
            chooser.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            SetExtFriendTags tags = Robolectric.buildActivity(SetExtFriendTags.class, Intent.CREATOR.createFromParcel(parcel)).setup().get();
            ViewGroup offered = tags.findViewById(R.id.myTagGroup);
            waitFor(() -> offered.getChildCount() == 2);
            for (int i = 0; i < offered.getChildCount(); i++) {
                TextView tag = offered.getChildAt(i).findViewById(R.id.tv_tags_valus);
                if (label.contentEquals(tag.getText())) {
                    tag.performClick();
                }
            }
            ((TitleBar) tags.findViewById(R.id.titlebar)).getTopRightBtn().performClick();
            shadowOf(remark).receiveResult(chooser, shadowOf(tags).getResultCode(), shadowOf(tags).getResultIntent());
        }
        ((TitleBar) remark.findViewById(R.id.titlebar)).getTopRightBtn().performClick();
        waitFor(remark::isFinishing);
        assertTrue(remark.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(remark).getResultCode());
    }

    private static void signIn() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Object> got = new ArrayList<>();
        AccountManager.getInstance().login(activity, "80001234", "secret-1", new AccountManager.LoginCallback() {
            public void onLoginSuccess(User user) { got.add(user); }
            public void onLoginFailed(int errCode, String errMsg) { got.add(errCode + " " + errMsg); }
        }, false);
        waitFor(() -> !got.isEmpty());
        assertTrue(String.valueOf(got), got.get(0) instanceof User);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 60_000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }
}
