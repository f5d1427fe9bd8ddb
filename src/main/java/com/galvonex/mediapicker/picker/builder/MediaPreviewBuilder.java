package com.galvonex.mediapicker.picker.builder;

import android.app.Activity;
import android.content.Intent;

import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.mediapicker.manage.MPreviewConfig;
import com.galvonex.mediapicker.ui.activity.MediaPreviewActivity;

import java.util.List;

/**
 * Collects an MPreviewConfig and opens the preview screen with it.
 */
public class MediaPreviewBuilder {

    /**
     * context
     */
    private Activity activity;

    /**
     * Created in the constructor; setters write to it directly.
     */
    private MPreviewConfig previewConfig;

    /**
     * topbar is exist or not
     */
    public MediaPreviewBuilder hideTopBar(boolean hideTopBar) {
        this.previewConfig.hideTopBar = hideTopBar;
        return this;
    }

    /**
     *gallery bottom bar is exist or not
     */
    public MediaPreviewBuilder hideBottomBar(boolean hideBottomBar) {
        this.previewConfig.hideBottomBar = hideBottomBar;
        return this;
    }

    /**
     * view controller is from  h5 js
     */
    public MediaPreviewBuilder fromJs(boolean fromJs) {
        this.previewConfig.fromJs = fromJs;
        return this;
    }

    /**
     * abandon this videos if video time long than some limited seconds
     */
    public MediaPreviewBuilder maxVideoDuration(int maxVideoDuration) {
        this.previewConfig.maxVideoDuration = maxVideoDuration;
        return this;
    }

    /**
     * abandon this videos if video time less than some limited seconds
     */
    public MediaPreviewBuilder minVideoDuration(int minVideoDuration) {
        this.previewConfig.minVideoDuration = minVideoDuration;
        return this;
    }

    /**
     * set init start index of pictures items;
     */
    public MediaPreviewBuilder anchorPosition(int anchorPosition) {
        // Index into the display list where the preview opens; it should lie within that list.
        this.previewConfig.anchorPosition = anchorPosition;
        return this;
    }

    /**
     * show type in preview page
     */
    public MediaPreviewBuilder showType(int showType) {
        this.previewConfig.showType = showType;
        return this;
    }

    /**
     * edit button is visible on preview page or not
     */
    public MediaPreviewBuilder showEdit(boolean showEdit) {
        this.previewConfig.showEdit = showEdit;
        return this;
    }

    /**
     * origin image is open or not
     */
    public MediaPreviewBuilder showOriginal(boolean showOriginal) {
        this.previewConfig.showOriginal = showOriginal;
        return this;
    }

    /**
     * gesture action, like as magnifying glass or shrink
     */
    public MediaPreviewBuilder enableGesture(boolean enableGesture) {
        this.previewConfig.enableGesture = enableGesture;
        return this;
    }

    /**
     * 设置最大值
     */
    public MediaPreviewBuilder maxCount(int maxCount) {
        this.previewConfig.maxCount = maxCount;
        return this;
    }
    /**
     * show item count in the hasSelectedList, format like as (2/4) or (4)
     */
    public MediaPreviewBuilder showCountOnSendBtn(boolean showCountOnSendBtn) {
        this.previewConfig.showCountOnSendBtn = showCountOnSendBtn;
        return this;
    }

    public MediaPreviewBuilder displayFileList(List<BMediaFile> displayFiles) {
        // The list is stored as given, with no copy.
        this.previewConfig.displayFileList = displayFiles;
        return this;
    }

    public MediaPreviewBuilder pageFrom(int pageFrom) {
        this.previewConfig.pageFrom = pageFrom;
        return this;
    }

    public MediaPreviewBuilder singleType(boolean singleType) {
        this.previewConfig.singleType = singleType;
        return this;
    }

    /**
     * this is from camera capture or not
     */
    public MediaPreviewBuilder launchedByCapture(boolean isCapture) {
        this.previewConfig.launchedByCapture = isCapture;
        return this;
    }

    /**
     * Private; instances come only from from().
     */
    private MediaPreviewBuilder(Activity activity) {
        this.activity = activity;
        previewConfig = new MPreviewConfig();
    }

    public static MediaPreviewBuilder from(Activity activity) {
        return new MediaPreviewBuilder(activity);
    }

    /**
     * do preview action from current activity with request code
     */
    public void start(int requestCode){
        Intent intent = new Intent(this.activity, MediaPreviewActivity.class);
        // The receiving activity must read this exact key.
        intent.putExtra("EXTRA_MEDIA_PREVIEW_CONFIG", previewConfig);
        this.activity.startActivityForResult(intent, requestCode);
    }

    /**
     * do preview action from current activity without a result
     */
    public void start(){
        Intent intent = new Intent(this.activity, MediaPreviewActivity.class);
        intent.putExtra("EXTRA_MEDIA_PREVIEW_CONFIG", previewConfig);
        this.activity.startActivity(intent);

    }
}
