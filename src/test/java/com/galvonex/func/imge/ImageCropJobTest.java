package com.galvonex.func.imge;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.galvonex.func.imageedit.R;
import com.galvonex.utils.helper.PhotoPickHelper;
import com.melvenix.android.config.MelvenixApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Cropping a picture: the crop screen the app asks for cuts the picture to its ratio and hands back the saved crop. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageCropJobTest {

    @Test
    public void theCropScreenSavesASquareCropOfThePicture() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        File input = new File(host.getCacheDir(), "photo.png");
        File output = new File(host.getCacheDir(), "crop.jpg");
        try (FileOutputStream out = new FileOutputStream(input)) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        PhotoPickHelper.startCrop(host, Uri.fromFile(input), Uri.fromFile(output));
        Intent request = shadowOf(host).getNextStartedActivityForResult().intent;
        ResolveInfo screen = host.getPackageManager().resolveActivity(request, 0);
        assertNotNull("no screen takes the crop request", screen);
        assertEquals(IMGCropActivity.class.getName(), screen.activityInfo.name);

        IMGCropActivity activity = Robolectric.buildActivity(IMGCropActivity.class, request).setup().get();
        activity.findViewById(R.id.image_crop_done).performClick();

        Intent result = shadowOf(activity).getResultIntent();
        ImageCropResult crop = result.getParcelableExtra("com.galvonex.func.imageedit.OutputData");
        assertTrue(crop.isSuccess());
        byte[] bytes = Files.readAllBytes(new File(crop.getOutputPath()).toPath());
        Bitmap saved = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        assertEquals(200, saved.getWidth());
        assertEquals(200, saved.getHeight());

        // a screen recreated while the camera was open gets the camera's answer on a new helper
        assertTrue(new PhotoPickHelper(host).onActivityResult(4097, null));
        assertNull(shadowOf(host).getNextStartedActivityForResult());
    }
}
