/*
 * Opens a one-image preview for the given path. It first resets the shared picker manager, then
 * wraps the path in a one-element list and hands it to the preview builder, which starts the
 * preview activity for a result under the given request code.
 */
package com.galvonex.mediapicker;

import android.app.Activity;

import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.mediapicker.bean.PictureFile;
import com.galvonex.mediapicker.manage.data.MediaPickerManager;
import com.galvonex.mediapicker.picker.builder.MediaPreviewBuilder;

import java.util.ArrayList;

/**
 * 图片预览启动类
 */
public class PicturePreviewLauncher {

    /**
     * @param context             上下文信息
     * @param path                图片路径
     * @param requestCode         请求code
     */
    public static void launchPicturePreview(Activity context, String path, int requestCode) {
        // clear manager data
        MediaPickerManager.getInstance().onRelease();

        // Only the path is set on the picture file, so the preview gets nothing but its location.
        PictureFile pictureFile = new PictureFile();
        pictureFile.setPath(path);

        ArrayList<BMediaFile> displayFileList = new ArrayList<>();
        displayFileList.add(pictureFile);
        // Anchor position 0 and max count 1 match the single-element list; any other anchor would
        // point past its only item.
        MediaPreviewBuilder.from(context)
                .anchorPosition(0)
                .maxCount(1)
                .pageFrom(3)
                .displayFileList(displayFileList)
                .hideTopBar(true)
                .showType(0)
                .showOriginal(true)
                .enableGesture(false)
                .showCountOnSendBtn(false)
                .start(requestCode);
    }

}
