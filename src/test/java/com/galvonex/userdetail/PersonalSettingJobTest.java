package com.galvonex.userdetail;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.alnedex.im.R;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.ui.common.CommonListItem;
import com.galvonex.utils.dialog.MyDialogBtnEdit;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dailog.DialogBottom;
import com.melvenix.android.start.Shown;
import com.melvenix.android.start.SignedIn;
import com.melvenix.android.util.AppSchemeHandler;
import com.melvenix.stubserver.StubServer;

import org.json.JSONObject;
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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * My profile, opened by the personal-setting link: the gender row shows its name beside its value; an admin picks a gender from the gender row, which the server saves and the row shows; picking the gender already set sends nothing; with no birthday set, a saved ID number fills the birthday from it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class PersonalSettingJobTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer();
        System.setProperty("melvenix.server", server.url() + "/");
        server.addOrg("o1", "Acme", "");
        server.addOrgPerson("o1", "u1", "Una", "Clerk", false);
    }

    @Test
    public void aGenderIsSaved() throws Exception {
        MelvenixApplication app = (MelvenixApplication) RuntimeEnvironment.getApplication();
        SignedIn.as(app, "u1", "Una", new JSONObject().put("isAdmin", 1));
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AppSchemeHandler.dispatchScheme(home, "cloudhub://personalsetting", null, null);
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(SetProfileActivity.class.getName(), started.getComponent().getClassName());
        SetProfileActivity profile = Robolectric.buildActivity(SetProfileActivity.class, started).setup().get();
        CommonListItem row = profile.findViewById(R.id.layout_user_gender);
        // the profile is loaded (and with it the admin state) when the team name shows
        View teamName = profile.findViewById(R.id.layout_set_team_name);
        waitFor(() -> teamName.getVisibility() == View.VISIBLE);
        // a blank value reads as not set
        assertEquals("Not set", ((CommonListItem) profile.findViewById(R.id.layout_set_email)).getSingleHolder().getRightText());
        Shown.tappable(profile.findViewById(R.id.layout_add_phone));
        Shown.tappable(profile.findViewById(R.id.layout_add_email));
        Shown.tappable(profile.findViewById(R.id.layout_add_other));
        // the gender row names what it holds, beside its value
        String word = profile.getString(R.string.userinfo_operate_gender);
        TextView value = row.getSingleHolder().getRightTextView();
        TextView name = textShowing(row, word, value);
        assertNotNull("layout_user_gender shows no \"" + word + "\" beside its value \"" + value.getText() + "\"", name);
        assertTrue("the gender's name is not shown", name.isShown() && name.getWidth() > 0 && name.getHeight() > 0);
        assertTrue("the gender's value is not shown", value.isShown() && value.getWidth() > 0 && value.length() > 0);
        Rect rowAt = at(row);
        Rect nameAt = at(name);
        Rect valueAt = at(value);
        assertTrue("the gender's name " + nameAt + " lies outside its row " + rowAt, rowAt.contains(nameAt));
        assertTrue("the gender's name " + nameAt + " is not left of its value " + valueAt, nameAt.centerX() < valueAt.left);
        assertFalse("the gender's name " + nameAt + " overlaps its value " + valueAt, Rect.intersects(nameAt, valueAt));
        String female = profile.getString(R.string.edit_colleague_info_female);
        String male = profile.getString(R.string.edit_colleague_info_male);

        // female, then male; then male again, which is already set
        for (String label : new String[]{female, male, male}) {
            row.performClick();
            waitFor(() -> ShadowDialog.getLatestDialog() instanceof DialogBottom && ShadowDialog.getLatestDialog().isShowing());
            ListView genders = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_lv);
            int position = -1;
            for (int i = 0; i < genders.getAdapter().getCount(); i++) {
                position = label.equals(genders.getAdapter().getItem(i)) ? i : position;
            }
            shadowOf(genders).performItemClick(position);
            int gender = label.equals(male) ? 1 : 2;
            waitFor(() -> server.contactsRoutes.profile("u1") != null
                    && server.contactsRoutes.profile("u1").optInt("gender") == gender && label.equals(row.getSingleHolder().getRightText()));
            assertEquals(gender, server.contactsRoutes.profile("u1").getInt("gender"));
            assertEquals(label, row.getSingleHolder().getRightText());
            assertEquals(gender, Me.get().gender);
        }
        assertEquals("picking the gender already set sends it again", 2, server.contactsRoutes.genderSaves("u1"));

        // with no birthday set, a saved ID number fills the birthday from it
        profile.findViewById(R.id.layout_user_idcard_number).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof MyDialogBtnEdit && ShadowDialog.getLatestDialog().isShowing());
        Dialog idCard = ShadowDialog.getLatestDialog();
        ((TextView) idCard.findViewById(R.id.mydialog_edit)).setText("110101199003071234");
        idCard.findViewById(R.id.mydialog_btn_right).performClick();
        waitFor(() -> "110101199003071234".equals(server.contactsRoutes.profile("u1").optString("identityId"))
                && server.contactsRoutes.profile("u1").has("birthday"));
        assertEquals("1990-03-07", server.contactsRoutes.profile("u1").optString("birthday"));
    }

    private static TextView textShowing(View view, String text, View besides) {
        if (view != besides && view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = textShowing(((ViewGroup) view).getChildAt(i), text, besides);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static Rect at(View view) {
        int[] xy = new int[2];
        view.getLocationInWindow(xy);
        return new Rect(xy[0], xy[1], xy[0] + view.getWidth(), xy[1] + view.getHeight());
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 60_000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }
}
