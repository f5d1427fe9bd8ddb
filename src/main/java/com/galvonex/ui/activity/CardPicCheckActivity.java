/*
 * Shows one remote document picture and lets the user view a copy rotated by 90 degrees in a
 * second image view laid over it. onCreate reads the file id from the "fileid" extra and calls
 * loadImage. loadImage shows a loading dialog and fetches the original-size picture through
 * ImageLoader. On success the bitmap is stored and shown. The dialog is dismissed on success or on
 * stop. The rotate button reads the stored bitmap, and tapping the overlay hides it again.
 */
package com.galvonex.ui.activity;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.LoadingDialogHelper;
import com.alnedex.im.R;
import com.galvonex.utils.helper.YzjRemoteUrlAssembler;

public class CardPicCheckActivity extends SwipeBackActivity {

    private Bitmap bitmap;
    private ImageView normalImageView;
    private ImageView rotateButton;
    private ImageView maxImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_card_pic_check);
        String fileId = getIntent().getStringExtra("fileid");
        normalImageView = (ImageView) findViewById(R.id.iv_card_normal);
        rotateButton = (ImageView) findViewById(R.id.btn_rotate);
        maxImageView = (ImageView) findViewById(R.id.iv_card_max);

        // The overlay stays hidden until the first rotate tap.
        maxImageView.setVisibility(View.GONE);

        rotateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps made before a bitmap has been delivered.
                if (bitmap == null) {
                    return;
                }
                Matrix matrix = new Matrix();
                // Each tap rotates the stored original, not the last rotated copy, so repeated
                // taps show the same quarter turn rather than turning further; a 400x300 source
                // yields a 300x400 result.
                matrix.postRotate(90);
                Bitmap rotateBitmap =
                        Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                maxImageView.setImageBitmap(rotateBitmap);
                maxImageView.setVisibility(View.VISIBLE);
            }
        });

        maxImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                maxImageView.setVisibility(View.GONE);
            }
        });

        loadImage(fileId);
    }

    private void loadImage(String fileId) {
        // Requests the "original" variant of the document picture for the given file id.
        String url = YzjRemoteUrlAssembler.getDocPicUrl(fileId, "original");
        LoadingDialogHelper.getInstance()
                .showLoading(CardPicCheckActivity.this, getString(R.string.ext_256));
        ImageLoader.loadBitmapWithProgress(CardPicCheckActivity.this, url, R.drawable.no_photo,
                new ImageLoader.BitmapProgressListener() {

                    @Override
                    public void onResourceReady(Bitmap resource,
                                                com.bumptech.glide.request.transition.Transition<? super Bitmap> glideAnimation) {
                        LoadingDialogHelper.getInstance().dismissLoading();
                        // The bitmap is kept so that the rotate handler can build its rotated copy
                        // from it.
                        bitmap = resource;
                        normalImageView.setImageBitmap(resource);
                    }

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onProgress(long realSize, long fullSize) {

                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onStop() {
                        // The dialog is dismissed here as well as in onResourceReady, so it also
                        // closes on this path.
                        LoadingDialogHelper.getInstance().dismissLoading();
                    }
                });
    }

}
