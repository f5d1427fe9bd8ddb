package com.galvonex.contact.xtuserinfo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alnedex.im.R;
import com.dornemex.emp.storage.CheckCodeHelper;
import com.galvonex.account.portal.AccountManager;
import com.galvonex.contact.navorg.OrganStructureActivity;
import com.galvonex.contact.xtuserinfo.model.UserInfoOrgData;
import com.galvonex.contact.xtuserinfo.model.XTUserInfoCommonItem;
import com.galvonex.contact.xtuserinfo.userinfoprovider.XTUserInfoCommonViewProvider;
import com.galvonex.ui.activity.TransparentCardActivity;
import com.melvenix.android.dailog.ExtFriendApplyDialog;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.domain.User;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.ui.view2.TitleBar;
import com.melvenix.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import yzj.multitype.MultiTypeAdapter;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A person's detail card, opened from the organisation: it shows the person's name, department and job; my remark on them
 * is saved. An external friend's page shows the card picture kept with them. Two people who must first accept are sent
 * a friend application from their page's "add external friend" (whose send waits for a message to be typed).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class PersonCardJobTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer();
        System.setProperty("melvenix.server", server.url() + "/");
        server.addAccount("80001234", CheckCodeHelper.encrypt("80001234", "secret-1"), "Lin", "102");
        server.addOrg("o1", "Northwind", "");
        server.addOrgPerson("o1", "p1", "Ada Chief", "CEO", false);
        server.addPartnerRequest("u1", "x1", "Pat Partner", "1390001");
        server.addPartnerRequest("u1", "x2", "Sam Supplier", "1390002");
        server.addPartnerRequest("u1", "x3", "Lee Lender", "1390003");
        server.contactsRoutes.setExtFriendCard("x1_ext", server.addFile(png(40, 24)));
        server.contactsRoutes.setExtFriendCard("x2_ext", server.addFile(png(30, 60)));
        server.addPartnerRequest("u1", "x4", "Kim Keeper", "1390004");
        server.putContact("1390003", "x3", "Lee Lender");
        server.putContact("1390004", "x4", "Kim Keeper");
        server.contactsRoutes.requireAcceptFirst("x3");
        server.contactsRoutes.requireAcceptFirst("x4");
    }

    @Test
    public void tappingAColleagueOpensTheirCard() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<Object> login = new ArrayList<>();
        AccountManager.getInstance().login(host, "80001234", "secret-1", new AccountManager.LoginCallback() {
            public void onLoginSuccess(User user) { login.add(user); }
            public void onLoginFailed(int errCode, String errMsg) { login.add(errMsg); }
        }, false);
        for (long end = System.currentTimeMillis() + 60_000; login.isEmpty() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrganStructureActivity.class);
        OrganStructureActivity org = Robolectric.buildActivity(OrganStructureActivity.class, intent).setup().get();
        View ada = waitFor(org.getWindow().getDecorView(), "Ada Chief");
        assertNotNull("the department's people are not listed", ada);
        clickable(ada).performClick();

        Intent card = shadowOf(org).getNextStartedActivity();
        assertNotNull("no card opened", card);
        assertEquals(XTUserInfoFragmentNewActivity.class.getName(), card.getComponent().getClassName());
        XTUserInfoFragmentNewActivity activity = Robolectric.buildActivity(XTUserInfoFragmentNewActivity.class, card).setup().get();
        View root = activity.getWindow().getDecorView();
        assertNotNull("the card does not show the name", waitFor(root, "Ada Chief"));
        RecyclerView rows = activity.findViewById(R.id.user_info_listview);
        List<String> values = new ArrayList<>();
        for (long end = System.currentTimeMillis() + 60_000; values.isEmpty() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            for (Object row : ((MultiTypeAdapter) rows.getAdapter()).getItems()) {
                if (row instanceof UserInfoOrgData) {
                    values.add(((UserInfoOrgData) row).getOrgCode());
                }
            }
        }
        assertEquals("the card does not list the department and job", Arrays.asList("Northwind", "CEO"), values);

        // my remark on the colleague: the Remarks row, then the editor's Save in its title bar
        List<?> items = ((MultiTypeAdapter) rows.getAdapter()).getItems();
        int remarks = -1;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof XTUserInfoCommonItem
                    && activity.getString(R.string.user_info_remarks).equals(((XTUserInfoCommonItem) items.get(i)).getTitle())) {
                remarks = i;
            }
        }
        rows.scrollToPosition(remarks);
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        rows.findViewHolderForAdapterPosition(remarks).itemView.findViewById(R.id.common_item_root).performClick();
        Intent edit = shadowOf(activity).getNextStartedActivityForResult().intent;
        XTUserInfoRemarkEditActivity editor = Robolectric.buildActivity(XTUserInfoRemarkEditActivity.class, edit).setup().get();
        ((EditText) editor.findViewById(R.id.remarks_text)).setText("Board member");
        ((TitleBar) editor.findViewById(R.id.titlebar)).getTopRightBtn().performClick();
        for (long end = System.currentTimeMillis() + 60_000; !editor.isFinishing() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertEquals("Board member", server.contactsRoutes.personRemark("u1", "p1"));

        // each external friend's card picture, from the card row of the friend's page; a friend with none has no card row
        for (String friend : Arrays.asList("x1_ext 40x24", "x2_ext 30x60", "x3_ext none")) {
            // a user's pause: a second start of the same screen within a moment is dropped
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            ActivityIntentTools.openPersonDetail(org, friend.split(" ")[0]);
            XTUserInfoFragmentNewActivity page = Robolectric.buildActivity(XTUserInfoFragmentNewActivity.class,
                    next(org, XTUserInfoFragmentNewActivity.class)).setup().get();
            RecyclerView pageRows = page.findViewById(R.id.user_info_listview);
            List<String> types = new ArrayList<>();
            for (long end = System.currentTimeMillis() + 60_000; types.isEmpty() && System.currentTimeMillis() < end; ) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
                for (Object row : ((MultiTypeAdapter) pageRows.getAdapter()).getItems()) {
                    types.add(row instanceof XTUserInfoCommonItem ? String.valueOf(((XTUserInfoCommonItem) row).getItemType()) : "");
                }
                types = types.contains("Default") ? types : new ArrayList<>();
            }
            assertTrue("the page of " + friend + " is not shown", types.contains("Default"));
            int cardRow = types.indexOf(String.valueOf(XTUserInfoCommonViewProvider.CommonItemType.CardPic));
            assertEquals("the card row of " + friend, !friend.endsWith("none"), cardRow >= 0);
            if (cardRow < 0) {
                continue;
            }
            pageRows.scrollToPosition(cardRow);
            View pageRoot = page.getWindow().getDecorView();
            pageRoot.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            pageRoot.layout(0, 0, 720, 1280);
            pageRows.findViewHolderForAdapterPosition(cardRow).itemView.findViewById(R.id.common_item_root).performClick();
            TransparentCardActivity picture = Robolectric.buildActivity(TransparentCardActivity.class,
                    next(page, TransparentCardActivity.class)).setup().get();
            ImageView shown = picture.findViewById(R.id.iv_card_normal);
            for (long end = System.currentTimeMillis() + 60_000; !(shown.getDrawable() instanceof BitmapDrawable) && System.currentTimeMillis() < end; ) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
            }
            assertTrue("the card picture is not shown", shown.getDrawable() instanceof BitmapDrawable);
            Bitmap bitmap = ((BitmapDrawable) shown.getDrawable()).getBitmap();
            assertEquals(friend.split(" ")[1], bitmap.getWidth() + "x" + bitmap.getHeight());
        }

        // a friend application to each of two people who must first accept
        for (String friend : Arrays.asList("x3", "x4")) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            ActivityIntentTools.openPersonDetail(org, friend + "_ext");
            XTUserInfoFragmentNewActivity page = Robolectric.buildActivity(XTUserInfoFragmentNewActivity.class,
                    next(org, XTUserInfoFragmentNewActivity.class)).setup().get();
            View add = page.findViewById(R.id.ll_add_extraf);
            for (long end = System.currentTimeMillis() + 60_000; add.getVisibility() != View.VISIBLE && System.currentTimeMillis() < end; ) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
            }
            add.performClick();
            Dialog apply = null;
            for (long end = System.currentTimeMillis() + 60_000; !(apply instanceof ExtFriendApplyDialog) && System.currentTimeMillis() < end; ) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
                apply = ShadowDialog.getLatestDialog();
            }
            assertTrue("no application for " + friend, apply instanceof ExtFriendApplyDialog);
            assertFalse("an empty application can be sent", apply.findViewById(R.id.mydialog_btn_right).isEnabled());
            ((EditText) apply.findViewById(R.id.mydialog_edit)).setText("Hello from Lin");
            apply.findViewById(R.id.mydialog_btn_right).performClick();
            for (long end = System.currentTimeMillis() + 60_000; server.contactsRoutes.applicationsTo(friend).isEmpty() && System.currentTimeMillis() < end; ) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
            }
            assertEquals(1, server.contactsRoutes.applicationsTo(friend).size());
            assertEquals("Hello from Lin", server.contactsRoutes.applicationsTo(friend).get(0).getJSONObject("lastMsg").getString("msg"));
            assertEquals("u1", server.contactsRoutes.applicationsTo(friend).get(0).getString("userId"));
        }
    }

    /** The next screen started that is of the class given. */
    private static Intent next(Activity from, Class<? extends Activity> screen) {
        Intent started;
        do {
            started = shadowOf(from).getNextStartedActivity();
            assertNotNull(screen.getSimpleName() + " was not opened", started);
        } while (!screen.getName().equals(started.getComponent().getClassName()));
        return started;
    }

    private static byte[] png(int width, int height) throws IOException {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", png);
        return png.toByteArray();
    }

    private static View waitFor(View root, String text) throws InterruptedException {
        View found = null;
        for (long end = System.currentTimeMillis() + 60_000; found == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 720, 1280);
            found = findText(root, text);
        }
        return found;
    }

    private static View clickable(View view) {
        View v = view;
        while (!v.hasOnClickListeners()) {
            ViewParent parent = v.getParent();
            v = (View) parent;
        }
        return v;
    }

    private static View findText(View view, String text) {
        if (view.getVisibility() == View.VISIBLE && view instanceof TextView
                && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
