package com.melvenix.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alnedex.im.R;
import com.galvonex.permission.CaptureConstants;
import com.galvonex.im.forward.activity.ForwardingSelectActivity;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.start.SignedIn;
import com.melvenix.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;

import me.kareluo.imaging.IMGEditActivity;
import ru.truba.touchgallery.bean.ImageInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Editing a chat picture: the viewer's menu opens the editor on the original, a turned copy is saved and goes to forwarding. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class EditPictureJobTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer();
        System.setProperty("melvenix.server", server.url() + "/");
    }

    @Test
    public void anEditedCopyIsHandedOn() throws Exception {
        MelvenixApplication app = MelvenixApplication.getInstance();
        SignedIn.as(app, "u1", "Ann");
        shadowOf(app).grantPermissions(CaptureConstants.STORAGE_PERMISSIONS); // the user allowed storage
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 20, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
        ImageInfo picture = new ImageInfo();
        picture.idOnServer = server.addFile(png.toByteArray());
        picture.fromServer = 1;
        picture.groupId = "g1";
        ArrayList<ImageInfo> pictures = new ArrayList<>();
        pictures.add(picture);

        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        MultiImagesFrameActivity.start(chat, null, pictures, 0);
        MultiImagesFrameActivity viewer = Robolectric.buildActivity(MultiImagesFrameActivity.class,
                shadowOf(chat).getNextStartedActivityForResult().intent).setup().get();
        settle(viewer);
        viewer.onItemClicked(0); // a tap on the picture opens its menu
        View edit = null;
        for (long end = System.currentTimeMillis() + 60_000; edit == null && System.currentTimeMillis() < end; ) {
            settle(viewer);
            for (Fragment fragment : viewer.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null) {
                    edit = find(((DialogFragment) fragment).getDialog().getWindow().getDecorView(), app.getString(R.string.edit_img));
                }
            }
        }
        assertNotNull("the menu has no edit item", edit);
        while (!(edit.getParent() instanceof RecyclerView)) {
            edit = (View) edit.getParent();
        }
        edit.performClick();
        ShadowActivity.IntentForResult editor = null;
        for (long end = System.currentTimeMillis() + 60_000; editor == null && System.currentTimeMillis() < end; ) {
            settle(viewer);
            editor = shadowOf(viewer).getNextStartedActivityForResult();
        }
        assertNotNull("the editor does not open", editor);
        assertEquals(IMGEditActivity.class.getName(), editor.intent.getComponent().getClassName());

        IMGEditActivity editing = Robolectric.buildActivity(IMGEditActivity.class, editor.intent).setup().get();
        find(editing.getWindow().getDecorView(), "Rotate").performClick();
        find(editing.getWindow().getDecorView(), editing.getString(android.R.string.ok)).performClick();
        ShadowActivity edited = shadowOf(editing);
        assertEquals(Activity.RESULT_OK, edited.getResultCode());
        shadowOf(viewer).receiveResult(editor.intent, edited.getResultCode(), edited.getResultIntent());
        Intent forward = shadowOf(viewer).getNextStartedActivityForResult().intent;
        assertEquals(ForwardingSelectActivity.class.getName(), forward.getComponent().getClassName());
        // the copy handed on is the editor's saved file, not the original picture
        java.io.File copy = new java.io.File(((Uri) forward.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertEquals(editor.intent.getStringExtra("IMAGE_SAVE_PATH"), copy.getPath());
        assertTrue("no edited copy is saved", copy.length() > 0);
        assertFalse("the copy is the unedited picture", java.util.Arrays.equals(png.toByteArray(), java.nio.file.Files.readAllBytes(copy.toPath())));
    }

    private static void settle(Activity activity) throws InterruptedException {
        Thread.sleep(30);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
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
