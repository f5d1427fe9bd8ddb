/*
 * Hosts a full-screen uCrop editor that crops an image from an input Uri, writes the result to an
 * output Uri and returns an ImageCropResult to the caller. onCreate reads the Uris, aspect ratio
 * and maximum output size from Intent extras, then configures the GestureCropImageView inside the
 * layout's UCropView. onClipDone saves the crop and wraps either the saved Uri with its geometry
 * or the thrown error in an ImageCropResult, returning RESULT_OK in both cases. Callers therefore
 * tell success from failure through isSuccess, while onClipCancel returns RESULT_CANCELED with no
 * data.
 */
package com.galvonex.func.imge;

import android.content.Intent;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.melvenix.android.base.BaseFragmentActivity;
import com.yalantis.ucrop.callback.BitmapCropCallback;
import com.yalantis.ucrop.view.GestureCropImageView;
import com.yalantis.ucrop.view.UCropView;
import com.galvonex.func.imageedit.R;

public class IMGCropActivity extends BaseFragmentActivity {

    /**
     * Stays null when either Uri is missing, which makes onClipReset and onClipDone do nothing.
     */
    private GestureCropImageView cropImageView;
    private int imageWidth;
    private int imageHeight;

    private Uri mInputUri;
    private Uri mOutputUri;
    private float mRatio;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, and loadIntentData before
        // initView because setupCropView reads the fields it fills.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager
                .LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.image_crop_activity);
        loadIntentData();
        applyNavigationBarColor();
        initView();
    }


    private void loadIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            mInputUri = intent.getParcelableExtra("com.galvonex.func.imageedit.InputUri");
            mOutputUri = intent.getParcelableExtra("com.galvonex.func.imageedit.OutputUri");
            // Defaults are a 1:1 ratio and a 640 by 640 maximum output size when the caller omits
            // them.
            mRatio = intent.getFloatExtra("com.galvonex.func.imageedit.CropAspectRatio", 1f);
            imageHeight = intent.getIntExtra("com.galvonex.func.imageedit.ImageHeight", 640);
            imageWidth = intent.getIntExtra("com.galvonex.func.imageedit.ImageWidth", 640);
        }
    }

    private void initView() {
        UCropView uCropView = findViewById(R.id.ucrop);
        setupCropView(uCropView);
    }

    private void setupCropView(UCropView uCropView) {
        if (mInputUri == null || mOutputUri == null) {
            return;
        }
        try {
            // cropImageView is assigned before setImageUri, so if that call throws, the field
            // still holds the view and the buttons still act on it.
            cropImageView = uCropView.getCropImageView();
            cropImageView.setImageUri(mInputUri, mOutputUri);
            // These cap the width and height of the saved crop.
            cropImageView.setMaxResultImageSizeX(imageWidth);
            cropImageView.setMaxResultImageSizeY(imageHeight);
            cropImageView.setTargetAspectRatio(mRatio);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void onClipCancel(View view) {
        setResult(RESULT_CANCELED);
        finish();
    }

    public void onClipReset(View view) {
        if (cropImageView != null) {
            // An identity matrix clears any zoom, pan or rotation; the wrap call then fits the
            // image back to the crop bounds, with false for no animation.
            cropImageView.setImageMatrix(new Matrix());
            cropImageView.setImageToWrapCropBounds(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void onClipDone(View view) {
        if (cropImageView != null) {
            // Compresses at quality 90 in ImageCropDefaults.DEFAULT_COMPRESS_FORMAT; one of the
            // two callbacks runs once the save succeeds or fails.
            cropImageView.cropAndSaveImage(ImageCropDefaults.DEFAULT_COMPRESS_FORMAT, 90, new BitmapCropCallback() {
                @Override
                public void onBitmapCropped(Uri resultUri, int offsetX, int offsetY, int imageWidth, int imageHeight) {
                    ImageCropResult imageCropResult = createSuccessResult(resultUri, cropImageView.getTargetAspectRatio(), offsetX, offsetY,
                            imageWidth, imageHeight);
                    finishWithResult(imageCropResult);
                }

                @Override
                public void onCropFailure(Throwable t) {
                    ImageCropResult imageCropResult = createErrorResult(t);
                    finishWithResult(imageCropResult);
                }
            });
        }
    }

    /**
     * The result object travels under the OutputData key, and RESULT_OK is set for failures too.
     */
    void finishWithResult(ImageCropResult data) {
        Intent intent = new Intent();
        intent.putExtra("com.galvonex.func.imageedit.OutputData", data);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void applyNavigationBarColor() {
        // setNavigationBarColor exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.black));
        }
    }

    protected ImageCropResult createSuccessResult(Uri resultUri, float resultAspectRatio, int offsetX, int offsetY,
                                                  int imageWidth, int imageHeight) {
        // Code 97 marks success and is the value isSuccess checks; ratio and size reuse the key
        // names of the input extras.
        return new ImageCropResult(97, new Intent()
                .putExtra("com.galvonex.func.imageedit.OutputUri", resultUri)
                .putExtra("com.galvonex.func.imageedit.CropAspectRatio", resultAspectRatio)
                .putExtra("com.galvonex.func.imageedit.ImageWidth", imageWidth)
                .putExtra("com.galvonex.func.imageedit.ImageHeight", imageHeight)
                .putExtra("com.galvonex.func.imageedit.OffsetX", offsetX)
                .putExtra("com.galvonex.func.imageedit.OffsetY", offsetY));
    }


    protected ImageCropResult createErrorResult(Throwable throwable) {
        // Code 96 marks failure; the Throwable is stored as a Serializable extra.
        return new ImageCropResult(96, new Intent().putExtra("com.galvonex.func.imageedit.Error", throwable));
    }
}
