/*
 * startPreview passes a file path as an extra and adds FLAG_ACTIVITY_NEW_TASK when the caller is
 * not an activity. onCreate decodes the file at a sample size matched to the display and shows it
 * in a full-screen ImageView. If there is no bitmap, the view stays black.
 */
package com.galvonex.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.ImageView;

/**
 * Shows one local picture over a black screen, scaled down to the screen; a tap closes it.
 */
public class SinglePicturePreviewActivity extends Activity {
    private static final String EXTRA_PATH = "extra_local_path";

    public static void startPreview(Context context, String localPath) {
        Intent intent = new Intent(context, SinglePicturePreviewActivity.class);
        intent.putExtra(EXTRA_PATH, localPath);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView imageView = new ImageView(this);
        imageView.setBackgroundColor(Color.BLACK);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setOnClickListener(v -> finish());
        setContentView(imageView);
        Bitmap bitmap = decode(getIntent().getStringExtra(EXTRA_PATH), getResources().getDisplayMetrics());
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
    }

    /** Decodes at the largest power-of-two reduction that still covers the screen. */
    static Bitmap decode(String path, DisplayMetrics screen) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // The bounds-only pass fills outWidth and outHeight without allocating pixels; if the file
        // cannot be decoded they are -1, the loop below does not run and sample stays 1.
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles sample while the next halving still covers the screen in both directions. For a
        // 4000x3000 image on a 1000x1000 screen, 2000x1500 covers, so sample becomes 2; 1000x750
        // does not, so the image decodes at 2000x1500.
        while (options.outWidth / (sample * 2) >= screen.widthPixels
                && options.outHeight / (sample * 2) >= screen.heightPixels) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
