/*
 * Static helpers for the capture screen: permission and error dialogs, saving a taken photo as a
 * downscaled JPEG, choosing preview and video sizes from camera-supported lists, placing the
 * tap-to-focus frame, and opening the image editor. A photo save runs savePhotoToAlbum, then a
 * storage permission request, then saveBitmapToFile, and its results go to the PictureCallback as
 * numeric codes; showCaptureErrorToast turns some of those codes into messages. The class keeps no
 * state apart from its log tag, so every method can be called on its own in any order.
 */
package com.galvonex.camera.capture;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.Size;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.melvenix.android.util.SafeToast;
import com.melvenix.android.util.ResourceUtils;
import com.melvenix.android.util.DensityUtils;
import com.melvenix.android.util.ImageSizeUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.model.CalendarPermissionModel;
import com.galvonex.permission.CaptureConstants;
import com.galvonex.permission.ConfirmDialogUtils;
import com.galvonex.camera.event.CameraEvent;
import com.galvonex.camera.business.CaptureInfo;
import com.galvonex.camera.business.FlashState;
import com.galvonex.camera.preview.CameraController.PictureCallback;
import com.galvonex.camera.ui.activity.CameraCaptureActivity;
import com.galvonex.camera.ui.widget.FlashPopupWindow;
import com.galvonex.camera.ui.widget.FlashPopupWindow.FlashSelectListener;
import com.galvonex.common.AppContext;
import com.galvonex.common.util.ScreenUtils2;
import com.galvonex.module.res.ResourceIds;
import com.galvonex.log.Logger2;
import com.galvonex.utils.LocalFileUtils;
import com.galvonex.utils.MediaSaveType;
import com.galvonex.utils.dialog.DialogUtils;
import com.galvonex.utils.dialog.MyDialogBase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.greenrobot.eventbus.EventBus;

public class CameraUtils {
    private static final String TAG = "a";

    /**
     * Linear scan that returns false for a null or empty list; checkStr must be non-null once the
     * list has elements, because it is the receiver of equals, while null elements are simply not
     * matched.
     */
    public static boolean containsString(List<String> supportModeList, String checkStr) {
        if (null == supportModeList || supportModeList.size() <= 0) {
            return false;
        }
        for (int i = 0; i < supportModeList.size(); i++) {
            if (checkStr.equals(supportModeList.get(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same scan for integers; each element is unboxed for the == comparison, so every element must
     * be non-null.
     */
    public static boolean containsInt(List<Integer> supportModeList, int checkInt) {
        if (null == supportModeList || supportModeList.size() <= 0) {
            return false;
        }
        for (int i = 0; i < supportModeList.size(); i++) {
            if (checkInt == supportModeList.get(i)) {
                return true;
            }
        }
        return false;
    }

    public static void showCameraPermissionDenied(Activity activity) {
        // One-button dialog whose button posts CameraEvent(100) on the default EventBus instead of
        // acting on the activity itself, so the reaction is left to whichever subscriber handles
        // that event.
        DialogUtils.createSimpleActivityDialog(activity,
                ResourceUtils.getStringById(ResourceIds.StringIds.ms_tip),
                ResourceUtils.getStringById(ResourceIds.StringIds.ms_camera_permission_not_open_tip),
                ResourceUtils.getStringById(ResourceIds.StringIds.ms_scan_dialog_btn),
                new MyDialogBase.ButtonClickListener() {
                    @Override
                    public void onBtnClick(View v) {
                        EventBus.getDefault().post(new CameraEvent(100));
                    }
                });
    }

    public static void checkCameraPermission(CameraCaptureActivity activity, int requestCode) {
        // Only request code 1001 leads on; it then asks for the camera permission under code 1002,
        // which is the code handlePermissionResult pairs with the camera denial message. Any other
        // code does nothing.
        if (requestCode == 1001) {
            activity.checkPermission(1002, activity, new String[]{"android.permission.CAMERA"});
        }
    }

    /************************* start capture **********************/
    public static String getExistingFilePath(CaptureInfo captureInfo) {
        String path = captureInfo.getOutputPath();
        // Null covers both an unset path and a path whose file is not on disk, so callers need
        // only one check.
        if (!TextUtils.isEmpty(path) && CaptureFileUtils.isFileExist(path)) {
            return path;
        }
        return null;
    }

    public static void showStartVideoError(Activity activity) {
        // Ends the same way as showCameraPermissionDenied, by posting the same event code when the
        // button is pressed.
        DialogUtils.createSimpleActivityDialog(activity,
                ResourceUtils.getStringById(ResourceIds.StringIds.ms_tip),
                ResourceUtils.getStringById(ResourceIds.StringIds.ms_start_video_error),
                ResourceUtils.getStringById(ResourceIds.StringIds.ms_confirm),
                new MyDialogBase.ButtonClickListener() {
                    @Override
                    public void onBtnClick(View v) {
                        EventBus.getDefault().post(new CameraEvent(100));
                    }
                });
    }

    public static void showErrorDialog(Activity activity, String msg) {
        ConfirmDialogUtils.showDialog(activity, null, msg);
    }

    public static void savePhotoToAlbum(Activity activity, final Bitmap photo, final String file, final PictureCallback callback) {
        // A finished activity gets no dialog and no callback at all, so in that case the caller
        // hears nothing back.
        if (!DialogUtils.isActivityFinished(activity)) {
            // "mounted" is the value of Environment.MEDIA_MOUNTED; any other storage state is
            // reported at once with code 10002, before any permission is requested.
            if (!"mounted".equals(Environment.getExternalStorageState())) {
                if (null != callback) {
                    callback.onPictureTaken(false, null, 10002);
                }
                return;
            }
            // The save runs only inside onSuccess, after the storage permissions are granted, so
            // it does not happen during this call itself.
            CalendarPermissionModel.getInstance().request(activity, 0,
                    new CalendarPermissionModel.PermissionCallback() {
                        @Override
                        public void onSuccess() {
                            // saveBitmapToFile reports any failure code itself; only success is
                            // reported below.
                            String savePath = saveBitmapToFile(file, photo, callback);
                            // The bitmap reported as taken is left unrecycled by saveBitmapToFile.
                            boolean flag = !TextUtils.isEmpty(savePath);
                            if (flag) {
                                LocalFileUtils.scanMediaFile(savePath);
                            }
                            // flag is true whenever this call is reached, so the code sent is
                            // always 0.
                            if (flag && callback != null) {
                                callback.onPictureTaken(flag, photo, flag ? 0 : 10009);
                            }
                        }

                        @Override
                        public void onFail() {
                            // A denied permission shows the storage message and reports the same
                            // 10002 as unmounted storage, so the callback cannot tell the two
                            // cases apart by code.
                            showErrorDialog(activity, ResourceUtils.getStringById(ResourceIds.StringIds.ms_permission_storage));
                            if (callback != null) {
                                callback.onPictureTaken(false, null, 10002);
                            }
                        }
                    }, CaptureConstants.STORAGE_PERMISSIONS);
        }
    }

    /**
     * Returns filePath on success and null on failure. On failure the callback gets 10004 or 10009
     * here. When rescaled, only the scaled copy is recycled; the source bitmap stays usable.
     */
    private static String saveBitmapToFile(String filePath, Bitmap bitmap, PictureCallback callback) {
        String result = filePath;
        File file = new File(filePath);
        FileOutputStream fos = null;
        try {
            // A null or already recycled bitmap skips the file entirely and reports 10009 in the
            // else branch.
            if (bitmap != null && !bitmap.isRecycled()) {
                fos = FileUtils.openOutputStream(file);
                // Wi-Fi decides both the size limit given to getScaledSize (1080 or 720) and the
                // JPEG quality used below (90 or 80).
                boolean isWifi = CaptureFileUtils.isWifiConnected();
                int limtWidth = isWifi ? 1080 : 720;
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                int[] newSize = ImageSizeUtils.getScaledSize(width, height, limtWidth);
                int newWidth = newSize[0];
                int newHeight = newSize[1];
                // Dividing the source size by the sample size gives a second candidate size; only
                // when that division changes a dimension is a scaled copy made.
                int sampleSize = ImageSizeUtils.getSampleSize(width, height, newWidth, newHeight);
                width /= sampleSize;
                height /= sampleSize;
                if ((height != bitmap.getHeight()) || (width != bitmap.getWidth())) {
                    Bitmap tempBitmap = null;
                    // The candidate with the smaller area wins. With a 4000x3000 source, a sample
                    // size of 2 and a scaled size of 1080x810, 2000x1500 = 3,000,000 exceeds
                    // 874,800, so the copy is 1080x810.
                    if (width * height > newHeight * newWidth) {
                        tempBitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
                    } else {
                        tempBitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
                    }
                    // The scaled copy is written and then recycled; the original stays usable
                    // for the caller.
                    tempBitmap.compress(Bitmap.CompressFormat.JPEG, isWifi ? 90 : 80, fos);
                    // createScaledBitmap can hand back the source instance itself when the size is
                    // unchanged, so recycling only a distinct object keeps the caller's bitmap
                    // alive.
                    if (tempBitmap != bitmap) {
                        tempBitmap.recycle();
                    }
                } else if (!bitmap.isRecycled()) {
                    // Reached when the sample size leaves both dimensions unchanged; the original
                    // is written at full size.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, isWifi ? 90 : 80, fos);
                }
            } else {
                result = null;
                if (callback != null) {
                    callback.onPictureTaken(false, null, 10009);
                }
            }
        } catch (IOException e) {
            result = null;
            Logger2.debug("CaptureOp", "save Photo to album failed at IO.");
            if (callback != null) {
                // An IO failure counts as low storage (10004) only under the rules of
                // isStorageLowSpace; every other IO failure is 10009.
                if (isStorageLowSpace(filePath)) {
                    callback.onPictureTaken(false, null, 10004);
                } else {
                    callback.onPictureTaken(false, null, 10009);
                }
            }
        } catch (OutOfMemoryError error) {
            result = null;
            Logger2.debug("CaptureOp", "save Photo to album failed at OOM.");
            if (callback != null) {
                callback.onPictureTaken(false, null, 10009);
            }
        } catch (IllegalArgumentException e) {
            result = null;
            Logger2.debug("CaptureOp", "cannot use a recycled source in createBitmap.");
            if (callback != null) {
                callback.onPictureTaken(false, null, 10009);
            }
        } finally {
            // The stream is closed on every path, including the early failure branches; an error
            // while closing is only printed and leaves result as it is.
            if (null != fos) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }

    private static long getAvailableStorageKb() {
        File externalStorage = Environment.getExternalStorageDirectory();
        try {
            StatFs statFs = new StatFs(externalStorage.getPath());
            // Both values are long, so the product does not overflow int. For example, 4096-byte
            // blocks times 100 free blocks is 409,600 bytes, which is 400 KB.
            long blockSize = statFs.getBlockSize();
            long availableBlocks = statFs.getAvailableBlocks();
            return blockSize * availableBlocks / 1024l;
        } catch (Exception ex) {
            ex.printStackTrace();
            // Any failure reports 0 KB, which isStorageLowSpace then treats as low because 0 is at
            // most 512.
            return 0l;
        }
    }

    private static boolean isStorageLowSpace(String path) {
        String primaryStorage = Environment.getExternalStorageDirectory().getAbsolutePath();
        // Low space needs all four: external storage available, a non-empty primary path, a target
        // path under that path, and 512 KB or less free. A path on other storage is never reported
        // as low, whatever its free space.
        return !CaptureFileUtils.isExternalStorageUnavailable() && !TextUtils.isEmpty(primaryStorage) && path.startsWith(primaryStorage) && getAvailableStorageKb() <= 512L;

    }

    public static String getVideoOutputPath() {
        // The file name comes from LocalFileUtils and the folder from CaptureFileUtils; the result
        // is an absolute path, and this code does not check whether the file exists yet.
        String filename = LocalFileUtils.createRecordVideoName(null);
        return new File(CaptureFileUtils.getVideoSaveDir(), filename).getAbsolutePath();
    }

    public static String getImageOutputPath() {
        return new File(CaptureFileUtils.getImageSaveDir(), LocalFileUtils.createTakePhotoName(null)).getAbsolutePath();
    }

    public static FlashPopupWindow createFlashPopup(Context context, View anchor,
                                                    FlashState state, int disableMode,
                                                    FlashSelectListener selectListener) {
        // The window is built with the current flash state and the disabled mode, wired to the
        // listener, shown at the anchor, and then returned so the caller keeps a reference to it.
        FlashPopupWindow flashPop = new FlashPopupWindow(context, state, disableMode);
        flashPop.setListener(selectListener);
        flashPop.showAt(anchor);
        return flashPop;
    }

    public static void setViewVisibleWithFade(final ImageView view, boolean isVisible) {
        // Clearing first stops any earlier animation on the view before either branch changes it.
        view.clearAnimation();
        if (!isVisible) {
            view.setVisibility(View.GONE);
        } else {
            Animation fadeOut = AnimationUtils.loadAnimation(AppContext.getApplication(), ResourceIds.AnimIds.alpha_out);
            // view is final so this anonymous listener can set it to GONE once the alpha_out
            // animation ends.
            fadeOut.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    view.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            view.startAnimation(fadeOut);
        }
    }

    public static Size selectPreviewSize(List<Size> sizes, int screenWidth, int screenHeight) {
        if (sizes == null || sizes.size() <= 0) {
            return null;
        }
        // getAspectRatio orders its arguments by size, so swapping height and width here gives the
        // same short/long ratio.
        float screenRatio = getAspectRatio(screenHeight, screenWidth);
        int screenSizes = screenWidth * screenHeight;
        int sizeIndex = -1;
        int appropriateSize = 0;
        int size = sizes.size();
        for (int i = 0; i < size; i++) {
            Size s = sizes.get(i);
            // The first pass skips any size whose long side is over 2960 or whose short side is
            // over 1440.
            if (Math.max(s.width, s.height) > 2960
                    || Math.min(s.width, s.height) > 1440) {
                continue;
            }
            // An exact float match of the short/long ratio is required, and >= lets a later size
            // with an equal area win. On a 1080x1920 screen (0.5625), 1920x1080 beats 1280x720,
            // while 4000x2250 is already skipped by the 2960 cap.
            if (getAspectRatio(s.width, s.height) == screenRatio
                    && ((s.width * s.height) >= appropriateSize)) {
                appropriateSize = s.width * s.height;
                sizeIndex = i;
            }
        }
        if (sizeIndex != -1) {
            return sizes.get(sizeIndex);
        }

        // The fallback pass runs only when no ratio matched, so sizeIndex is still -1 here. It
        // drops the ratio test and the 1440 cap, and instead limits the short side to screenWidth
        // and the area to the screen's area.
        appropriateSize = 0;
        for (int i = 0; i < sizes.size(); i++) {
            Size s = sizes.get(i);
            if (Math.max(s.width, s.height) > 2960
                    || Math.min(s.width, s.height) > screenWidth) {
                continue;
            }
            if (s.height * s.width >= appropriateSize
                    && (s.height * s.width) <= screenSizes) {
                appropriateSize = s.height * s.width;
                sizeIndex = i;
            }
        }
        if (sizeIndex != -1) {
            return sizes.get(sizeIndex);
        }
        // Null when no size passes either pass, as well as for a null or empty list.
        return null;
    }

    public static Size selectOptimalPreviewSize(Parameters parameters, Point fixedDisplaySize) {
        if (parameters == null) {
            return null;
        }
        if (ResourceUtils.isCollectionEmpty(parameters.getSupportedPreviewSizes())) {
            // With no supported list, the size currently set in the parameters is returned
            // unchanged.
            return parameters.getPreviewSize();
        } else {
            List<Size> previewSizes = parameters.getSupportedPreviewSizes();
            // The supported list is sorted in place, widest first and then tallest first; null
            // entries compare as equal to anything.
            Collections.sort(previewSizes, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    return compareSizes((Size) o1, (Size) o2);
                }

                public int compareSizes(Size s1, Size s2) {
                    int comparisonResult = 0;
                    if (s1 != null && s2 != null) {
                        comparisonResult = Integer.compare(s2.width, s1.width);
                        if (comparisonResult == 0) {
                            comparisonResult = Integer.compare(s2.height, s1.height);
                        }
                    }
                    return comparisonResult;
                }
            });
            // The search starts from the largest size, and the expected ratio falls back to that
            // size's ratio when no display size is given.
            Size optimalPreviewSize = previewSizes.get(0);
            float expectRatio;
            if (fixedDisplaySize != null) {
                expectRatio = (float) fixedDisplaySize.x / (float) fixedDisplaySize.y;
            } else {
                expectRatio = (float) optimalPreviewSize.width / (float) optimalPreviewSize.height;
            }
            // The expected ratio is brought to 1 or below, but each candidate is taken as
            // height/width without this step, so the two are on the same scale only for sizes
            // wider than tall.
            if (expectRatio > 1) {
                expectRatio = (float) 1 / expectRatio;
            }
            for (Size size : previewSizes) {
                float currentRatio = (float) size.height / (float) size.width;
                float optimalRatio = (float) optimalPreviewSize.height / (float) optimalPreviewSize.width;
                // Strict < keeps the earlier, larger size on ties. For a 1080x1920 display
                // (0.5625), the list 2048x1536, 1920x1080, 1280x720 ends on 1920x1080: 1280x720
                // has the same ratio but is not strictly closer.
                if (Math.abs(currentRatio - expectRatio) < Math.abs(optimalRatio - expectRatio)) {
                    optimalPreviewSize = size;
                }
            }
            return optimalPreviewSize;
        }
    }

    public static void showFocusFrame(Activity activity, boolean isTakePhoto, int focusViewTop, View focusFrame, int centerX, int centerY) {
        // frameSize is half the frame's dimension, so the frame's top-left corner is the tap point
        // minus this value on each axis.
        int frameSize = AppContext.getApplication().getResources().getDimensionPixelSize(ResourceIds.DimenIds.video_focus_frame_size) / 2;
        int rectLeft = centerX - frameSize;
        int rectTop = centerY - frameSize;
        int offsetPx = DensityUtils.dip2px(activity, 2.0F);
        // Reserved bottom space is 120dp when taking photos and 80dp when recording; 44dp at the
        // top is also kept clear.
        int bottomLimit = DensityUtils.dip2px(activity, isTakePhoto ? 120.0F : 80.0F);
        int alphaBarHeightPx = DensityUtils.dip2px(activity, 44.0F);
        int maxBottomLimit = ScreenUtils2.getScreenHeight() + focusViewTop - bottomLimit;
        // The frame is moved and shown only when it fits, with a 2dp margin, between the top 44dp
        // and the reserved bottom area; otherwise nothing changes. With a 40px half-size, a tap at
        // (500,300), 3px per dp, a 2340px screen and focusViewTop 0: 346 ≤ 1980 and 254 ≥ 132, so
        // it shows at (460,260).
        if (centerY + frameSize + offsetPx <= maxBottomLimit && rectTop - offsetPx >= alphaBarHeightPx) {
            FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) focusFrame.getLayoutParams();
            flp.leftMargin = rectLeft <= 0 ? 0 : rectLeft;
            flp.topMargin = rectTop <= 0 ? 0 : rectTop;
            focusFrame.setLayoutParams(flp);
            focusFrame.setVisibility(View.VISIBLE);
            Animation scaleAnimation = AnimationUtils.loadAnimation(activity, ResourceIds.AnimIds.scale_home_operation_up);
            focusFrame.startAnimation(scaleAnimation);
        }
    }

    public static Size getOptimalVideoSize(List<Size> videoSizeList, List<Size> previewSizeList,
                                           int width, int height, int setMaxSize, int setMinWidth, boolean isLimit) {
        Size optimalVideoSize = null;
        double targetRatio = (double) width / height;
        double wRatio = Double.MAX_VALUE, hValue = Double.MAX_VALUE;
        // Video sizes are searched when they are given and preview sizes otherwise, but a size is
        // only used if it is also in previewSizeList, which therefore must be non-null.
        List<Size> list = videoSizeList != null ? videoSizeList : previewSizeList;
        boolean hasWidthRatio = false;
        for (Size item : list) {
            if (!previewSizeList.contains(item)) {
                continue;
            }
            double currentWidth = Math.min(item.width, item.height);
            double currentHigh = Math.max(item.width, item.height);
            // The candidate ratio is short/long, while targetRatio is width/height as passed, so
            // exact matches need width ≤ height from the caller.
            double currentRatio = currentWidth / currentHigh;
            Logger2.debug(TAG, "getOptimalVideoSize: " + currentRatio);
            // With isLimit, the first size whose long side equals setMinWidth and is within
            // setMaxSize is returned at once, before any ratio test.
            if (isLimit && currentHigh == setMinWidth && currentHigh <= setMaxSize
                    && previewSizeList.contains(item)) {
                optimalVideoSize = item;
                break;
            }
            //高宽比相同
            if (currentRatio == targetRatio) {
                // Among exact ratio matches, the long side closest to setMinWidth wins, and later
                // sizes win ties. With a 720x1280 target and setMinWidth 1280, 1280x720
                // (difference 0) beats 1920x1080 (difference 640).
                if (!hasWidthRatio || Math.abs(currentHigh - setMinWidth) <= hValue) {
                    hValue = Math.abs(currentHigh - setMinWidth);
                    optimalVideoSize = item;
                }
                hasWidthRatio = true;
            } else {
                // Inexact ratios count only until the first exact match is seen; the nearest ratio
                // wins, and a tie goes to the long side closer to setMinWidth.
                if (currentRatio != targetRatio && !hasWidthRatio) {
                    double widthRatio = Math.abs(currentRatio - targetRatio);
                    if (widthRatio < wRatio) {
                        wRatio = widthRatio;
                        optimalVideoSize = item;
                    } else if (widthRatio == wRatio) {
                        double heightValue = currentHigh - setMinWidth;
                        if (Math.abs(heightValue) < hValue) {
                            hValue = Math.abs(heightValue);
                            optimalVideoSize = item;
                        }
                    }
                }
            }
        }

        // With nothing chosen, the long side closest to setMinWidth wins regardless of ratio; the
        // result stays null only if no candidate is in previewSizeList.
        if (optimalVideoSize == null) {
            double minRange = Double.MAX_VALUE;
            for (Size item : list) {
                double curRange = Math.max(item.width, item.height) - setMinWidth;
                if ((Math.abs(curRange) < minRange) && previewSizeList.contains(item)) {
                    minRange = Math.abs(curRange);
                    optimalVideoSize = item;
                }
            }
        }
        return optimalVideoSize;
    }

    private static float getAspectRatio(int width, int height) {
        int max = Math.max(width, height);
        int min = Math.min(width, height);
        // The ratio is short/long, so it lies in (0,1] for positive sizes and the argument order
        // does not matter; a 0x0 size gives NaN, which never equals any ratio.
        return 1.0f * min / max;
    }

    public static void handlePermissionResult(final Activity activity, int requestCode) {
        // Code 1001 pairs with the microphone message and 1002 with the camera message; confirming
        // either dialog ends the activity, and other codes show nothing.
        if (requestCode == 1001) {
            ConfirmDialogUtils.showDialog(activity, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // exit camera activity.
                    finishWithPermissionDenied(activity);
                }
            }, ResourceUtils.getStringById(ResourceIds.StringIds.ms_no_mic_permission));
        } else if (requestCode == 1002) {
            ConfirmDialogUtils.showDialog(activity, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // exit camera activity.
                    finishWithPermissionDenied(activity);
                }
            }, ResourceUtils.getStringById(ResourceIds.StringIds.ms_no_camera_permission));
        }
    }

    private static void finishWithPermissionDenied(Activity activity) {
        Intent intent = new Intent();
        // The extra lets a caller reading this activity's result tell a permission exit apart from
        // a plain cancel with RESULT_CANCELED.
        intent.putExtra("error_code", "no_permission");
        activity.setResult(Activity.RESULT_CANCELED, intent);
        activity.finish();
    }

    /************************* end capture **********************/
    public static void openImageEditor(final Activity activity, final String source, final int operation) {
        // The editor is launched from the Runnable given to the storage permission check.
        LocalFileUtils.checkStoragePermission(activity, new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent("com.galvonex.img.edit");
                // Limiting the intent to this app's own package means only a component inside the
                // app can handle the edit action.
                intent.setPackage(activity.getPackageName());
                intent.putExtra("IMAGE_URI", Uri.fromFile(new File(source)));
                intent.putExtra("IMAGE_EDIT_FROM", operation);
                intent.putExtra("IMAGE_SAVE_PATH",
                        LocalFileUtils.getMediaSavePath(MediaSaveType.edit_pic, null));
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The editor's result returns to this activity's onActivityResult under request
                // code 37, and the fade pair replaces the default transition.
                activity.startActivityForResult(intent, 37);
                activity.overridePendingTransition(ResourceIds.AnimIds.fade_in,
                        ResourceIds.AnimIds.fade_out);
            }
        });
    }

    public static void showCaptureErrorToast(int errorCode) {
        Application application = AppContext.getApplication();
        int stringId = 0;
        // 10001 and 10003 share the camera permission message; any code not listed, such as 10009,
        // leaves stringId at 0, so no toast is shown.
        switch (errorCode) {
            case 10001:
            case 10003:
                stringId = ResourceIds.StringIds.ms_camera_permission_not_open_tip;
                break;

            case 10002:
                stringId = ResourceIds.StringIds.ms_toast_71;
                break;

            case 10004:
                stringId = ResourceIds.StringIds.ms_tip_storage_no_free;
                break;

            case 10008:
                stringId = ResourceIds.StringIds.ms_tip_shoot_failed;
                break;
            default:
                break;
        }
        if (stringId != 0) {
            // The application context is used, so no activity is needed for the toast.
            SafeToast.showShortToast(application, stringId);
        }
    }
}
