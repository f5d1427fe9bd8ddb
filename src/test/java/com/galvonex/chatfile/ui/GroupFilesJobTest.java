package com.galvonex.chatfile.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.alnedex.im.R;
import com.galvonex.chatfile.convert.FileTimeFormatter;
import com.galvonex.chatfile.ui.action.GroupFileTipDialogFragment;
import com.galvonex.upm.UpmPermissions;
import com.galvonex.upm.UpmPermsManager;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.start.Shown;
import com.melvenix.android.start.SignedIn;
import com.melvenix.android.ui.activity.MultiImagesFrameActivity;
import com.melvenix.stubserver.StubServer;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import ru.truba.touchgallery.bean.ImageInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Group files: the group's shared folders and documents show on its files page, those of another folder do not;
 * a document's More opens its sheet; for a user whose company allows pictures, the photos page shows the group's
 * pictures and a tap on one opens its preview.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class GroupFilesJobTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer();
        System.setProperty("melvenix.server", server.url() + "/");
    }

    @Test
    public void theGroupsSharedFoldersAndDocumentsShow() throws Exception {
        SignedIn.as((MelvenixApplication) RuntimeEnvironment.getApplication(), "u1", "Ann", new JSONObject().put("jobNo", "J1"));
        // the company lets this user see pictures; the home screen marks the login and fetches the user's permissions
        AppPrefs.setLogin(true);
        server.addPermission("J1", "MOBILE_PICTURE");
        UpmPermsManager.getInstance().updatePersonPerms(true);
        for (long end = System.currentTimeMillis() + 60_000; !UpmPermissions.isPictureAllowedLegacy() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        server.addGroup("g1", "Sales", 2);
        server.addGroupFile("g1", "0", "Contracts", true, 0);
        server.addGroupFile("g1", "0", "plan.docx", false, 2048);
        server.addGroupFile("g1", "elsewhere", "old.xlsx", false, 10);
        server.addGroupFile("g1", "0", "crane.jpg", picture());
        server.addGroupFile("g1", "0", "quay.png", picture());
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        GroupFileMainActivity.start(chat, "g1", false, 0);
        GroupFileMainActivity page = Robolectric.buildActivity(GroupFileMainActivity.class,
                shadowOf(chat).getNextStartedActivity()).setup().get();
        View root = page.getWindow().getDecorView();
        for (long end = System.currentTimeMillis() + 60_000; !(shows(root, "plan.docx") && shows(root, "Contracts")) && System.currentTimeMillis() < end; ) {
            settle(page);
        }
        assertTrue("the document is not shown", shows(root, "plan.docx"));
        assertTrue("the folder is not shown", shows(root, "Contracts"));
        assertFalse("a file of another folder is shown", shows(root, "old.xlsx"));
        assertTrue("the folder's day is not the day it was shared", shows(root, FileTimeFormatter.formatRelative(System.currentTimeMillis())));
        assertTrue("Back is not shown", page.findViewById(R.id.gf_nav_head_iv_back).isShown());
        assertFalse("Cancel shows outside batch mode", page.findViewById(R.id.gf_nav_head_iv_cancel).isShown());
        assertFalse("the batch bar shows outside batch mode", page.findViewById(R.id.ll_bottom).isShown());

        View more = find(root, "plan.docx");
        while (more.getId() != R.id.item_gf_root) {
            more = (View) more.getParent();
        }
        more = more.findViewById(R.id.menuView);
        Shown.tappable(more);
        more.performClick();
        settle(page);
        DialogFragment sheet = (DialogFragment) page.getSupportFragmentManager().findFragmentByTag(GroupFileTipDialogFragment.TAG);
        assertNotNull("the document's More opens no sheet", sheet);
        View sheetRoot = sheet.getDialog().getWindow().getDecorView();
        assertTrue("the sheet offers no Forward", shows(sheetRoot, page.getString(R.string.gf_menu_forward)));
        sheetRoot.findViewById(R.id.gf_dialog_action_cancel).performClick();
        settle(page);

        View photos = find(root, page.getString(R.string.gf_media));
        assertNotNull("no photos tab", photos);
        photos = (View) photos.getParent();
        Shown.tappable(photos);
        photos.performClick();
        for (long end = System.currentTimeMillis() + 60_000; pictures(root).size() < 2 && System.currentTimeMillis() < end; ) {
            settle(page);
        }
        List<ImageView> pictures = pictures(root);
        assertEquals("the photos page does not show the group's two pictures", 2, pictures.size());
        View none = find(root, page.getString(R.string.gf_tip_no_media));
        assertFalse("the photos page says it has none", none != null && none.isShown());
        View tile = (View) pictures.get(0).getParent();
        assertEquals(R.id.item_gf_root, tile.getId());
        Shown.tappable(tile);
        tile.performClick();
        Intent preview = shadowOf(page).getNextStartedActivity();
        assertNotNull("a tap on the picture opens nothing", preview);
        assertEquals(MultiImagesFrameActivity.class.getName(), preview.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        ArrayList<ImageInfo> shown = (ArrayList<ImageInfo>) preview.getSerializableExtra("extra_imageinfo_list");
        assertEquals("crane.jpg", shown.get(preview.getIntExtra("click_positon", -1)).fileName);

        // as a pager does with a tab it moves away from and back to: the view goes, the page stays
        FragmentManager pages = page.getSupportFragmentManager();
        for (Fragment tab : new ArrayList<>(pages.getFragments())) {
            if (tab instanceof TabCommonFilePage || tab instanceof TabMediaFilePage) {
                pages.beginTransaction().detach(tab).commitNow();
                pages.beginTransaction().attach(tab).commitNow();
            }
        }
        for (long end = System.currentTimeMillis() + 60_000; !shows(root, "plan.docx") && System.currentTimeMillis() < end; ) {
            settle(page);
        }
        assertTrue("the rebuilt files tab does not show the document", shows(root, "plan.docx"));
    }

    private static byte[] picture() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB), "png", png);
        return png.toByteArray();
    }

    private static void settle(Activity activity) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Thread.sleep(30);
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        // a drawing pass, as the screen's: it moves the pager along its scroll to the page chosen
        root.draw(new Canvas(Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888)));
    }

    /** The grid's pictures within the screen that show an image fetched from the server. */
    private static List<ImageView> pictures(View view) {
        List<ImageView> found = new ArrayList<>();
        if (view.getId() == R.id.gfMediaIcon && view.isShown() && view.getGlobalVisibleRect(new Rect()) && ((ImageView) view).getDrawable() instanceof BitmapDrawable) {
            found.add((ImageView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(pictures(((ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }

    private static boolean shows(View view, String text) {
        return find(view, text) != null;
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
