/*
 * Stand-in for the image editor screen of the "imaging" library (me.kareluo.imaging, not served
 * by a registry). It shows the picture given in IMAGE_URI, turns it a quarter to the right at each
 * tap of Rotate and, on Done, saves the edited picture to IMAGE_SAVE_PATH and answers RESULT_OK
 * with both extras, as the editor answers after a save. Drawing, text, mosaic and cropping are the
 * library's and are not rebuilt.
 */
package me.kareluo.imaging;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IMGEditActivity extends Activity {

    public static final String EXTRA_IMAGE_URI = "IMAGE_URI";
    public static final String EXTRA_IMAGE_SAVE_PATH = "IMAGE_SAVE_PATH";

    private Bitmap picture;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Uri uri = getIntent().getParcelableExtra(EXTRA_IMAGE_URI);
        final String savePath = getIntent().getStringExtra(EXTRA_IMAGE_SAVE_PATH);
        picture = load(uri);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        final ImageView image = new ImageView(this);
        image.setImageBitmap(picture);
        root.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        Button rotate = new Button(this);
        rotate.setText("Rotate");
        rotate.setOnClickListener(v -> {
            if (picture != null) {
                Matrix turn = new Matrix();
                turn.postRotate(90);
                picture = Bitmap.createBitmap(picture, 0, 0, picture.getWidth(), picture.getHeight(), turn, true);
                image.setImageBitmap(picture);
            }
        });
        root.addView(rotate);
        Button done = new Button(this);
        done.setText(android.R.string.ok);
        done.setOnClickListener(v -> {
            if (picture != null && !TextUtils.isEmpty(savePath) && save(savePath)) {
                Intent data = new Intent();
                data.putExtra(EXTRA_IMAGE_URI, Uri.parse("file://" + savePath));
                data.putExtra(EXTRA_IMAGE_SAVE_PATH, savePath);
                setResult(RESULT_OK, data);
            } else {
                setResult(RESULT_CANCELED);
            }
            finish();
        });
        root.addView(done);
        setContentView(root);
    }

    private Bitmap load(Uri uri) {
        if (uri == null) {
            return null;
        }
        try (InputStream in = "file".equals(uri.getScheme())
                ? new FileInputStream(uri.getPath()) : getContentResolver().openInputStream(uri)) {
            return in == null ? null : BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }

    private boolean save(String savePath) {
        new File(savePath).getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(savePath)) {
            return picture.compress(savePath.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG
                    : Bitmap.CompressFormat.JPEG, 95, out);
        } catch (IOException e) {
            return false;
        }
    }
}
