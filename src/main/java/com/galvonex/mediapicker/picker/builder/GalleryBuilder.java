package com.galvonex.mediapicker.picker.builder;

import android.app.Activity;
import android.content.Intent;

import com.galvonex.mediapicker.manage.GalleryMConfig;
import com.galvonex.mediapicker.manage.data.MediaPickerManager;
import com.galvonex.mediapicker.ui.activity.MediaChooseActivity;

/**
 * Collects a GalleryMConfig and launches the media chooser with it.
 */
public class GalleryBuilder {

    /**
     * context
     */
    private Activity activity;

    /**
     * Created in the constructor, so every setter can write to it without a null check.
     */
    private GalleryMConfig galleryConfig;

    /**
     * camera capture is enabled or not
     */
    public GalleryBuilder enableCapture(boolean enableCapture) {
        this.galleryConfig.enableCapture = enableCapture;
        return this;
    }

    /**
     * media type to show
     */
    public GalleryBuilder showMode(int showMode) {
        this.galleryConfig.showMode = showMode;
        return this;
    }

    /**
     * gallery top bar is exist or not
     */
    public GalleryBuilder hideTopBar(boolean hideTopBar) {
        this.galleryConfig.hideTopBar = hideTopBar;
        return this;
    }

    /**
     *gallery bottom bar is exist or not
     */
    public GalleryBuilder hideBottomBar(boolean hideBottomBar) {
        this.galleryConfig.hideBottomBar = hideBottomBar;
        return this;
    }

    /**
     * the picker max count, eg.if maxcont is 3, the user only can selected three images;
     */
    public GalleryBuilder maxCount(int maxCount) {
        this.galleryConfig.maxCount = maxCount;
        return this;
    }

    /**
     * the picker only support one type of pictures/videos, we can't select picture and video at same time
     */
    public GalleryBuilder singleType(boolean singleType) {
        this.galleryConfig.singleType = singleType;
        return this;
    }

    /**
     * view controller is from  h5 js
     */
    public GalleryBuilder fromJs(boolean fromJs) {
        this.galleryConfig.fromJs = fromJs;
        return this;
    }


    /**
     * origin image is open or not
     */
    public GalleryBuilder showOrigin(boolean showOrigin) {
        this.galleryConfig.showOrigin = showOrigin;
        return this;
    }

    /**
     * show edit buttom in preview interface
     */
    public GalleryBuilder showEdit(boolean showEdit) {
        this.galleryConfig.showEdit = showEdit;
        return this;
    }

    /**
     * abandon this videos if video time less than some limited seconds
     */
    public GalleryBuilder minVideoDuration(int minVideoDuration) {
        this.galleryConfig.minVideoDuration = minVideoDuration;
        return this;
    }

    /**
     * abandon this videos if video time long than some limited seconds
     */
    public GalleryBuilder maxVideoDuration(int maxVideoDuration) {
        this.galleryConfig.maxVideoDuration = maxVideoDuration;
        return this;
    }


    /**
     * Private; instances come only from from().
     */
    private GalleryBuilder(Activity activity) {
        this.activity = activity;
        galleryConfig = new GalleryMConfig();
    }

    public static GalleryBuilder from(Activity activity) {
        return new GalleryBuilder(activity);
    }

    /**
     * Releases the shared picker manager before launching so state from an earlier session does
     * not leak in. The config travels as an intent extra, so later setter calls do not affect an
     * activity already started.
     */
    public void start(int requestCode){
        // clear manager data
        MediaPickerManager.getInstance().onRelease();

        Intent intent = new Intent(this.activity, MediaChooseActivity.class);
        // The receiving activity must read this exact key.
        intent.putExtra("EXTRA_MEDIA_PICK_CONFIG", galleryConfig);
        this.activity.startActivityForResult(intent, requestCode);
    }
}
