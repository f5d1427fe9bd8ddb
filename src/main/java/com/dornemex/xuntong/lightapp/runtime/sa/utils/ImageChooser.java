package com.dornemex.xuntong.lightapp.runtime.sa.utils;

import android.app.Activity;
import android.net.Uri;

import java.util.List;

/**
 * The media picker under the names the image operations call: camera or album, cropped or not,
 * with the picked images, a failure or a cancel reported to one callback.
 */
public class ImageChooser extends MediaPicker {

    public interface Callback {
        void onImagesSelected(List<Uri> uris);

        void onSelectFailed(boolean isLocal);

        void onSelectCanceled();
    }

    public ImageChooser(Activity activity) {
        super(activity);
    }

    public ImageChooser setCallback(final Callback callback) {
        setCallback(new PickCallback() {
            @Override
            public void onPickResult(boolean isSuccess) {
                // a chooser closed without a pick reports success without images; a picker that
                // came back empty reports failure
                if (isSuccess) {
                    callback.onSelectCanceled();
                } else {
                    callback.onSelectFailed(true);
                }
            }

            @Override
            public void onPicked(List<Uri> fileUriList) {
                callback.onImagesSelected(fileUriList);
            }

            @Override
            public void onPickFailed() {
                callback.onSelectFailed(false);
            }
        });
        return this;
    }

    public void chooseImage(boolean needCut, boolean isMulti) {
        showImageSourceDialog(needCut, isMulti);
    }

    public void openCamera(boolean needCut) {
        takePhoto(needCut);
    }

    public void openAlbum(boolean needCut, boolean isMulti) {
        pickMedia(needCut, isMulti);
    }
}
