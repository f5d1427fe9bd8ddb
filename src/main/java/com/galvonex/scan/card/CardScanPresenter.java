/*
 * Drives a business-card scan screen: it takes a camera picture or an existing image file, crops
 * and saves it, runs card recognition, and routes the recognized contact according to fromType.
 * capture() writes the cropped JPEG and passes it to recognize(), which starts recognition and
 * also builds a scaled preview for the viewfinder. Recognition results reach finishWithResult
 * either directly or after a phone-contact lookup, and the preview's crop-finished listener calls
 * it too. Results are delivered only on its second call. The Context is cast to Activity
 * throughout, so it must be one.
 */
package com.galvonex.scan.card;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.os.Environment;
import android.util.Log;

import com.google.zxing.camera.CameraManager;
import com.intsig.sdk.ContactInfo;
import com.melvenix.android.ui.view.CardViewfinderView;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.LoadingDialogHelper;
import com.melvenix.android.util.SafeToast;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.PersonInfo;
import com.alnedex.im.R;
import com.galvonex.account.login.LoginContact;
import com.galvonex.contact.extfriends.AddExtFriendByCardActivity;
import com.galvonex.utils.CardRecognizer;
import com.galvonex.utils.PhoneContactResolver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CardScanPresenter {

    private CameraManager cameraManager;
    private Context mContext;
    private CardScanView.Callback view;
    private CardViewfinderView viewfinderView;
    /**
     * Chooses where a result goes: 300 and 302 return it as the activity result, 301 and 303 open
     * AddExtFriendByCardActivity with different jump types, and 302 also skips the contact lookup.
     */
    private int fromType;
    /**
     * Set by the first capture() and never cleared in this class, so every later capture() returns
     * right after notifying the view.
     */
    private boolean capturing = false;
    /**
     * Filled together with imagePath by the recognition callback and read when finishWithResult
     * delivers the result.
     */
    private ContactInfo mContactInfo;
    private String imagePath;
    /**
     * False until finishWithResult has been called once; it turns that first call into a
     * loading-dialog step.
     */
    private boolean isPrepared;

    public CardScanPresenter(CameraManager manager, Context context, CardScanView.Callback view,
                             CardViewfinderView viewfinderView, int fromType) {
        this.cameraManager = manager;
        this.mContext = context;
        this.view = view;
        this.viewfinderView = viewfinderView;
        this.fromType = fromType;
        cameraManager.setFocusInterval(1000L);
    }

    public void showProgress() {
        view.showProgress();
    }

    public void hideProgress() {
        view.hideProgress();
    }

    /**
     * When isTmpFile is true, the file at path is deleted in both the success and the failure
     * callback. The preview below is built from the same file independently of the recognition
     * outcome.
     */
    public void recognize(final String path, final boolean isTmpFile) {
        view.hideProgress();
        CardRecognizer recognizer = new CardRecognizer(new CardRecognizer.Callback() {
            @Override
            public void onRecognized(ContactInfo info, String imagePath) {
                if (isTmpFile) {
                    CardScanPresenter.this.deleteFile(path);
                }

                mContactInfo = info;
                CardScanPresenter.this.imagePath = imagePath;

                // For 302 the raw ContactInfo is returned, so no phone-contact lookup is needed.
                if (fromType == 302) {
                    finishWithResult();
                } else {
                    queryPerson(info);
                }
            }

            @Override
            public void onFailed() {
                SafeToast.showShortToast(mContext, R.string.recognize_error);
                // Failure closes the screen after the toast, whatever the source of the image.
                if (isTmpFile) {
                    CardScanPresenter.this.deleteFile(path);
                }
                ((Activity) mContext).finish();
            }
        });
        recognizer.recognize(path);

        File file = new File(path);
        if (file.exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            // An undecodable file shows the error toast and skips the preview, but recognition has
            // already been started.
            if (bitmap == null) {
                SafeToast.showShortToast(mContext, R.string.recognize_error);
                return;
            }
            // Landscape images are turned to portrait; for example, a 1600x1200 image becomes
            // 1200x1600 before scaling.
            if (bitmap.getWidth() > bitmap.getHeight()) {
                Matrix matrix = new Matrix();
                matrix.postRotate(90.0F);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                        bitmap.getHeight(), matrix, true);
            }

            // The image is stretched to the crop rectangle without keeping its aspect ratio, and
            // float sizes are truncated; for example, a 640.7x400.2 rectangle gives 640x400.
            Bitmap cropedBitmap = Bitmap.createScaledBitmap(bitmap,
                    (int) viewfinderView.getCropRect().width(),
                    (int) viewfinderView.getCropRect().height(), true);
            showCroppedPreview(cropedBitmap);
        } else {
            SafeToast.showShortToast(mContext, R.string.recognize_error);
        }
    }

    public void capture() {
        // The view is notified on every call, even when the guard below then ignores the call.
        view.onCaptureStart();
        if (capturing)
            return;

        capturing = true;
        Camera.PictureCallback jpegCallback =
                new Camera.PictureCallback() {
                    @Override
                    public void onPictureTaken(byte[] data, Camera camera) {
                        FileOutputStream outStream = null;

                        try {
                            cameraManager.stopPreview();
                            Bitmap bm = BitmapFactory.decodeByteArray(data, 0, data.length);
                            if (cameraManager.isVertical()) {
                                Matrix matrix = new Matrix();
                                matrix.postRotate(90.0F);
                                bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(),
                                        matrix, true);
                            }
                            // The picture is scaled to the view's crop size so that the
                            // viewfinder's crop rectangle, given in the same coordinates, can
                            // index into it. The rectangle must fit inside that size or
                            // createBitmap throws.
                            int[] cropSize = view.getCropSize();
                            bm = Bitmap.createScaledBitmap(bm, cropSize[0], cropSize[1], true);
                            RectF cropRect = viewfinderView.getCropRect();
                            Rect cropRect2 = new Rect();
                            // Each edge is rounded separately; for example, RectF(10.4, 20.6,
                            // 300.5, 200.2) gives Rect(10, 21, 301, 200), which is 291 wide and
                            // 179 high.
                            cropRect.round(cropRect2);
                            bm = Bitmap.createBitmap(bm,
                                    cropRect2.left, cropRect2.top, cropRect2.width(), cropRect2.height());
                            // If the directory cannot be created this is null, and the stream
                            // constructor then throws. That exception is caught below, so saved
                            // stays false.
                            File imgFile = createImageFile();
                            boolean saved = false;
                            try {
                                outStream = new FileOutputStream(imgFile);
                                // Quality 100 is the maximum JPEG quality; compress returns false
                                // if it cannot write.
                                saved = bm.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
                            } catch (Exception e) {
                                Log.d("RecognizeBusinessCard ",
                                        "Error accessing file: " + e.getMessage());
                            } finally {
                                if (outStream != null)
                                    try {
                                        outStream.close();
                                    } catch (IOException e) {
                                        // A failed close may leave an incomplete file, so it
                                        // counts as a failed save.
                                        saved = false;
                                    }
                            }
                            // On any save failure, the partial file is removed and the screen
                            // closes without recognition.
                            if (!saved) {
                                if (imgFile != null) {
                                    deleteFile(imgFile.getPath());
                                }
                                SafeToast.showShortToast(mContext, R.string.recognize_error);
                                ((Activity) mContext).finish();
                                return;
                            }
                            // Runs only once the picture has been written completely.
                            recognizeCapture(imgFile.getPath());
                        } catch (Throwable localThrowable) {
                            throw localThrowable;
                        }
                    }
                };
        this.cameraManager.takePicture(mContext, jpegCallback);
    }

    /**
     * The resolver's answer is moved onto the UI thread before the dialog and activity are
     * touched.
     */
    private void queryPerson(ContactInfo info) {
        new PhoneContactResolver(mContext, new PhoneContactResolver.ResultCallback() {
            @Override
            public void onResult(final PersonInfo personInfo) {
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only a matching contact that parses into a PersonDetail opens the person
                        // page. A missing or unparsable match falls through to the normal result
                        // delivery.
                        if (personInfo != null) {
                            PersonDetail person = personInfo.parserToPerson(null);
                            if (person != null) {
                                if (LoadingDialogHelper.getInstance().isShowing()) {
                                    LoadingDialogHelper.getInstance().dismissLoading();
                                }
                                ActivityIntentTools.gotoPersonInfo((Activity) mContext, person);
                                ((Activity) mContext).finish();
                            } else {
                                finishWithResult();
                            }
                        } else {
                            finishWithResult();
                        }
                    }
                });
            }
        }).findPersonByContact(info);
    }

    private void recognizeCapture(String path) {
        recognize(path, true);
    }

    /**
     * The crop-finished event from the viewfinder supplies one of the two finishWithResult calls
     * needed to deliver the result.
     */
    private void showCroppedPreview(Bitmap bitmap) {
        viewfinderView.setCropListener(new CardViewfinderView.CropListener() {
            @Override
            public void onCropFinished() {
                finishWithResult();
            }
        });

        viewfinderView.setResultBitmap(bitmap);
    }

    // The first call only shows the loading dialog; the second one delivers the result and finishes.
    private void finishWithResult() {
        if (isPrepared) {
            // Dialog changes use runOnUiThread, so they run on the UI thread whichever thread
            // reaches this method.
            if (LoadingDialogHelper.getInstance().isShowing()) {
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LoadingDialogHelper.getInstance().dismissLoading();
                    }
                });
            }

            // Any fromType other than these four just finishes the activity with no result set.
            switch (fromType) {
                case 300:
                    Intent intent = new Intent();
                    // Only the contact's items are sent, serialized to JSON by LoginContact.
                    intent.putExtra("INFO_CARD_JSON_DATA", LoginContact.getJson(mContactInfo.getItems()));
                    intent.putExtra("INFO_CARD_CUT_IMG_PATH", imagePath);
                    ((Activity) mContext).setResult(Activity.RESULT_OK, intent);
                    break;
                case 301:
                    AddExtFriendByCardActivity.start(mContext, mContactInfo, imagePath, "type_jump_personal_info");
                    break;
                case 302:
                    Intent intent2 = new Intent();
                    intent2.putExtra("tag_contact_info", mContactInfo);
                    intent2.putExtra("tag_img_path", imagePath);
                    ((Activity) mContext).setResult(Activity.RESULT_OK, intent2);
                    break;
                case 303:
                    AddExtFriendByCardActivity.start(mContext, mContactInfo, imagePath, "type_jump_crm");
                    break;
            }
            ((Activity) mContext).finish();
        } else {
            // The flag is set before the dialog is posted, so the next call, even one arriving
            // before the dialog appears, delivers the result.
            isPrepared = true;
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LoadingDialogHelper.getInstance().showLoading(mContext, "");
                }
            });
        }
    }

    /**
     * Missing paths and directories are ignored, and the outcome of delete() is not checked.
     */
    private void deleteFile(String paramString) {
        File localFile = new File(paramString);
        if ((localFile.exists()) && (localFile.isFile()))
            localFile.delete();
    }

    /**
     * Returns a file in a BusinessCard folder under the public Pictures directory, creating the
     * folder if needed, or null if it cannot be created.
     */
    private File createImageFile() {
        File mediaStorageDir = new File(
                Environment
                        .getExternalStoragePublicDirectory(
                                Environment.DIRECTORY_PICTURES), "BusinessCard");

        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.d("BusinessCard", "Failed to create directory");
                return null;
            }
        }
        // Names have second resolution, so two captures within the same second map to the same
        // file, and the later one overwrites it.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
                .format(new Date());
        return new File(mediaStorageDir.getPath() + File.separator + "IMG_"
                + timeStamp + ".jpg");
    }
}
