/*
 * Hosts the media picking screen and passes work between a PickerPresenter and a MediaPickerView.
 * The presenter loads local media and reports back through the ViewCallback methods, and each of
 * these forwards straight to the view provider. The view provider builds the screen, reacts to
 * selection and origin toggles, and finishes with the chosen files.
 */
package com.galvonex.mediapicker.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.melvenix.android.ui.SwipeBackActivity;
import com.galvonex.mediapicker.MediaPickerResources;
import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.mediapicker.bean.MediaFolder;
import com.galvonex.mediapicker.picker.MediaLoadCallbacks;
import com.galvonex.mediapicker.presenter.PickerPresenter;
import com.galvonex.mediapicker.ui.provider.MediaPickerView;

import java.util.ArrayList;
import java.util.List;

public class MediaChooseActivity extends SwipeBackActivity implements MediaLoadCallbacks.ViewCallback {
    private PickerPresenter presenter;
    private MediaPickerView viewProvider;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MediaPickerResources.Layouts.act_media_picker);
        initView();
        fullMyStatusBar();
        initActionBar(this);
    }

    private void initView() {
        // The presenter is built first because the view provider takes it in its constructor, and
        // presenter.onCreate runs before loadLocalMedia starts the load whose callbacks reach
        // viewProvider.
        presenter = new PickerPresenter(this);
        viewProvider = new MediaPickerView(presenter);

        presenter.onCreate();
        presenter.loadLocalMedia(false);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // Relies on initView having already assigned viewProvider.
        viewProvider.initTitleBar();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is passed to the presenter to interpret.
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onFoldersLoaded(List<MediaFolder> folders, boolean refresh) {
        viewProvider.onFoldersLoaded(folders, refresh);
    }

    @Override
    public void onSelectItemEvent() {
        viewProvider.onSelectItemEvent();
    }

    @Override
    public void onOpenOriginEvent(boolean isOpen) {
        viewProvider.onOpenOriginEvent(isOpen);
    }

    @Override
    public void onUpdateEditImageEvent() {
    }

    @Override
    public void onLoadFinished() {
        // The view provider builds its widgets here, once the presenter signals that loading is
        // done, rather than in onCreate.
        viewProvider.initView();
    }

    @Override
    public void onFilesLoaded(boolean hasFiles, ArrayList<BMediaFile> files) {
        // The loaded result goes to the view provider, which sets the activity result and closes
        // the screen.
        viewProvider.setResultAndFinish(hasFiles, files);
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
        viewProvider.reopenPicker(isLoading);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null checks cover teardown when initView never completed; the presenter shuts down
        // before the view provider releases.
        if (presenter != null) {
            presenter.onDestroy();
        }
        if (viewProvider != null) {
            viewProvider.onRelease();
        }
    }

    @Override
    public Activity getActivity() {
        return this;
    }
}
