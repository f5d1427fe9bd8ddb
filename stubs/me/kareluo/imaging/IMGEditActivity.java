/*
 * Stand-in for the image editor screen of the "imaging" library (me.kareluo.imaging, not served
 * by a registry). It shows the image given in IMAGE_URI and, on Done, saves it unedited to
 * IMAGE_SAVE_PATH and answers RESULT_OK with both extras, as the editor answers after a save.
 * Drawing, text and cropping are the library's and are not rebuilt.
 */
package me.kareluo.imaging;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IMGEditActivity extends Activity {

    public static final String EXTRA_IMAGE_URI = "IMAGE_URI";
    public static final String EXTRA_IMAGE_SAVE_PATH = "IMAGE_SAVE_PATH";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Uri uri = getIntent().getParcelableExtra(EXTRA_IMAGE_URI);
        final String savePath = getIntent().getStringExtra(EXTRA_IMAGE_SAVE_PATH);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        ImageView image = new ImageView(this);
        image.setImageURI(uri);
        root.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        Button done = new Button(this);
        done.setText(android.R.string.ok);
        done.setOnClickListener(v -> {
            if (uri != null && !TextUtils.isEmpty(savePath) && save(uri, savePath)) {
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

    private boolean save(Uri uri, String savePath) {
        try (InputStream in = "file".equals(uri.getScheme())
                ? new FileInputStream(uri.getPath()) : getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(savePath)) {
            if (in == null) {
                return false;
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
