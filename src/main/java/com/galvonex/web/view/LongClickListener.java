/*
 * Builds and shows a context menu when the user long-presses content in a web view, with entries
 * chosen from the hit-test result the provider reports. For image hits it also starts QR-code
 * scans in the background; a successful scan adds a QR entry to the list and re-shows the dialog,
 * which dismisses the earlier one. Menu picks copy the hit's extra text, save the image to the
 * gallery, or pass the decoded QR text to the scan flow. The fields imgUrl, menuActions,
 * qrCodeText and acceptScanResult are reset by showImageMenu at each long press and read by the
 * later callbacks.
 */
package com.galvonex.web.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.URLUtil;

import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.target.SimpleTarget;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.BitmapGallerySaver;
import com.melvenix.android.util.ResourceUtils;
import com.melvenix.android.util.SafeToast;
import com.galvonex.common.util.StringUtils2;
import com.galvonex.common.util.Base64Utils;
import com.melvenix.android.image.ImageFileUtils;
import org.apache.commons.io.FilenameUtils;
import com.alnedex.im.R;
import com.galvonex.common.util.ImageSaver;
import com.galvonex.qrcode.QrCode;
import com.galvonex.scan.api.ScanCallback;
import com.galvonex.scan.callback.ScanCallbackAdapter;
import com.galvonex.scan.task.ScanResultFactory;
import com.galvonex.utils.AsyncUtils;
import com.galvonex.utils.UploadFileUtils;
import com.galvonex.utils.dialog.HookAlertDialog;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Registered both as long-click and as touch listener; each path ends in showImageMenu.
 */
public class LongClickListener implements View.OnLongClickListener, View.OnTouchListener {
    private AlertDialog              menuDialog;
    private WebHitTestResult.WebHitTestResultProvider hitTestProvider;
    private WebViewSettings          cookieProvider;
    private Activity                 mActivity;
    private View                     view;
    private GestureDetector gestureDetector;
    /**
     * String resource ids of the menu entries in display order; the dialog's click handler reads
     * element which from this list, so its order must match the names array built in
     * showMenuDialog.
     */
    private List<Integer>  menuActions  = new ArrayList<>();
    private String         imgUrl;
    private String         qrCodeText;
    /**
     * True only after an image hit started a scan; results that arrive while it is false, for
     * example after a later non-image long press reset it, are ignored.
     */
    private boolean        acceptScanResult;
    private ScanCallback scanCallback = new ScanCallbackAdapter() {
        @Override
        public void onStatus(int infoType, Object result) {
            super.onStatus(infoType, result);
            if(result != null && acceptScanResult){
                // The contains check keeps the QR entry single: the view-bitmap scan and the
                // downloaded-file scan both report here, and only the first non-null result adds
                // the entry and re-shows the menu.
                if(!menuActions.contains(R.string.btn_dialog_qrcode)) {
                    menuActions.add(R.string.btn_dialog_qrcode);
                    qrCodeText = ((QrCode) result).getText();
                    showMenuDialog();
                }
            }
        }
    };

    public LongClickListener(Activity activity, View view, WebHitTestResult.WebHitTestResultProvider hitTestProvider, WebViewSettings cookieProvider) {
        mActivity = activity;
        this.view = view;
        this.hitTestProvider = hitTestProvider;
        this.cookieProvider = cookieProvider;
    }

    @Override
    public boolean onLongClick(View v) {
        showImageMenu();
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The detector is created on the first touch and reused; every event is fed to it so it
        // can spot a long press, and false is returned so the view still handles the touch itself.
        if(gestureDetector == null) {
            gestureDetector = new GestureDetector(mActivity, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public void onLongPress(MotionEvent e) {
                    super.onLongPress(e);
                    showImageMenu();
                }
            });
        }
        gestureDetector.onTouchEvent(event);
        return false;
    }

    private void showImageMenu(){
        WebHitTestResult result = hitTestProvider.getWebHitTestResult();
        int type = result.getType();
        // Clearing the list and the scan flag first drops entries and late scan results left from
        // the previous long press.
        menuActions.clear();
        acceptScanResult = false;
        // The hit's extra string serves as both image URL and link text; both copy actions copy
        // it.
        imgUrl = result.getExtra();
        // menu entries depend on the hit test type reported by the web view
        switch (type){
            // Types 6 and 8 get save, copy-URL and a QR scan; 7 and 1 only copy-link; 5 gets save
            // and a scan without copy; any other type returns without showing a menu.
            case 6:
                menuActions.add(R.string.webview_save_image);
                menuActions.add(R.string.webview_copy_image_url);
                scanImageQrCode();
                break;
            case 8:
                menuActions.add(R.string.webview_save_image);
                menuActions.add(R.string.webview_copy_image_url);
                scanImageQrCode();
                break;
            case 7:
                    menuActions.add(R.string.webview_copy_link);
                    break;
            case 1:
                menuActions.add(R.string.webview_copy_link);
                break;
            case 5:
                menuActions.add(R.string.webview_save_image);
                scanImageQrCode();
                break;
            default:
                return;
        }
        // The menu shows at once; a QR entry, if one is found, arrives later through scanCallback.
        showMenuDialog();
    }

    private void scanImageQrCode() {
        // The flag is set before either scan starts so that results from both are accepted.
        acceptScanResult = true;
        // This call starts a scan of a bitmap snapshot of the whole view, reporting to the same
        // callback as the file scan below.
        cancelScan();
        Object load = buildImageModel();
        // Glide downloads the image, with a cookie header when one exists, to a cached file whose
        // path is then scanned; this target has no failure handler, so a failed download adds no
        // entry.
        Glide.with(mActivity)
                .downloadOnly()
                .load(load)
                .into(new SimpleTarget<File>() {
                    @Override
                    public void onResourceReady(File resource, Transition<? super File> glideAnimation) {
                        ScanResultFactory
                                .fromUrl(resource.getAbsolutePath())
                                .start(scanCallback);
                    }
                });
    }

    private void cancelScan() {
        Bitmap bitmap = ImageFileUtils.getViewBitmap(view);
        ScanResultFactory.fromBitmap(bitmap, scanCallback).start();
    }

    private void saveImage() {
        // A null or empty URL saves nothing and shows no message.
        if(!TextUtils.isEmpty(imgUrl)){
            //是data协议来的文件
            if(imgUrl.startsWith("data:") && imgUrl.split("base64,").length > 1){
                AsyncUtils.runAsync(new ObservableOnSubscribe<Bitmap>() {
                    @Override
                    public void subscribe(ObservableEmitter<Bitmap> emitter) throws Exception {
                        Bitmap bitmap = ImageSaver.bytesToBitmap(Base64Utils.base64Decode(imgUrl.split("base64,")[1]));
                        String name = FilenameUtils.getName(imgUrl);
                        int bitmapByte = 0;
                        // The bitmap is emitted only when decoding succeeds, so the consumer never
                        // gets null; the upload call runs either way, with a byte count of 0 when
                        // decoding failed.
                        if(bitmap != null){
                            bitmapByte = bitmap.getByteCount();
                            emitter.onNext(bitmap);
                        }
                        UploadFileUtils.uploadFilePath(imgUrl, name, bitmapByte);
                        emitter.onComplete();
                    }

                }, new Consumer<Bitmap>() {
                    @Override
                    public void accept(Bitmap bitmap) throws Exception {
                        // Decoded images are saved under the current time in milliseconds plus
                        // .png, whatever their encoded format.
                        BitmapGallerySaver.saveBitmap(mActivity, bitmap, System.currentTimeMillis() + ".png");
                    }
                });
            }else{
                Object load = buildImageModel();
                Glide.with(mActivity)
                        .asBitmap()
                        .load(load)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> glideAnimation) {
                                // A null or zero-byte bitmap counts as failure and shows the same
                                // toast as a failed load.
                                if(resource != null && resource.getByteCount() > 0) {
                                    String fileName = URLUtil.guessFileName(imgUrl, null, "image/jpeg");
                                    // The generic fallback name is replaced by a random UUID so
                                    // repeated saves get distinct names.
                                    if(fileName.equals("downloadfile.bin")){
                                        fileName = UUID.randomUUID() + ".jpg";
                                    }
                                    // replaceAll swaps every ".bin" occurrence, so "a.bin.bin"
                                    // becomes "a.jpg.jpg".
                                    if(fileName.endsWith(".bin")){
                                        fileName = fileName.replaceAll("\\.bin", ".jpg");
                                    }
                                    // A name with no dot gets .jpg appended, e.g. "photo" becomes
                                    // "photo.jpg".
                                    if(!fileName.contains(".")){
                                        fileName += ".jpg";
                                    }
                                    UploadFileUtils.uploadFilePath(imgUrl, fileName, resource.getByteCount());
                                    BitmapGallerySaver.saveBitmap(mActivity, resource, fileName);
                                }else{
                                    SafeToast.showShortToast(MelvenixApplication.getContext(), R.string.save_failed);
                                }
                            }

                            @Override
                            public void onLoadFailed(Drawable errorDrawable) {
                                super.onLoadFailed(errorDrawable);
                                SafeToast.showShortToast(MelvenixApplication.getContext(),R.string.save_failed);
                            }
                        });
            }
        }
    }

    private Object buildImageModel() {
        // The web view's cookie for the image URL is sent as a Cookie header so the download
        // carries the same cookies as the page; with no cookie the plain URL string is returned
        // and Glide loads it without extra headers.
        String cookie = cookieProvider.getCookie(imgUrl);
        Object load = imgUrl;
        if(!TextUtils.isEmpty(cookie)){
            LazyHeaders.Builder builder = new LazyHeaders.Builder();
            builder.addHeader("Cookie", cookie);
            LazyHeaders headers = builder.build();
            GlideUrl imageModel = new GlideUrl(imgUrl, headers);
            load = imageModel;
        }
        return load;
    }

    private void showMenuDialog() {
        // Labels are resolved in list order, so dialog position which matches menuActions index
        // which.
        String[] names = new String[menuActions.size()];
        for(int i = 0; i < menuActions.size(); i++){
            names[i] = ResourceUtils.getStringById(menuActions.get(i));
        }
        AlertDialog.Builder builder = new HookAlertDialog.Builder(mActivity);
        builder.setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Both copy entries copy imgUrl, the hit-test extra.
                int str = menuActions.get(which);
                switch (str){
                    case R.string.webview_copy_image_url:
                        ActivityUtils.copyText(mActivity, imgUrl);
                        break;

                    case R.string.webview_save_image:
                        saveImage();
                        break;

                    case R.string.webview_copy_link:
                        ActivityUtils.copyText(mActivity, imgUrl);
                        break;

                    case R.string.btn_dialog_qrcode:
                        openScannedQrCode();
                        break;
                }
            }
        });

        // An open dialog is dismissed before the new one is shown, so a late QR result replaces
        // the visible menu instead of stacking a second one.
        if(null != menuDialog && menuDialog.isShowing()){
            menuDialog.dismiss();
        }

        menuDialog = builder.show();
    }

    private void openScannedQrCode() {
        // Nothing happens when no QR text was captured.
        if(StringUtils2.isEmpty(qrCodeText)) {
            return;
        }

        // The decoded text goes to the scan flow, which decides how to open it; only errors are
        // handled here, with a toast.
        ScanResultFactory.fromText(mActivity, qrCodeText)
                .start(new ScanCallbackAdapter(){
                    @Override
                    public void onError(String error) {
                        super.onError(error);
                        SafeToast.showShortToast(mActivity, R.string.toast_70);
                    }
                });
    }
}
