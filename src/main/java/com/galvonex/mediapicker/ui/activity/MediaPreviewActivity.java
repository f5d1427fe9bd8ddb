/*
 * Shows the media preview screen, whose behaviour lives in an MPreviewViewProvider built around a
 * PreviewPresenter. The activity forwards lifecycle events, back presses and activity results to
 * the provider. It also passes on the edited-path refreshes that arrive through the presenter's
 * callback.
 */
package com.galvonex.mediapicker.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.galvonex.mediapicker.MediaPickerResources;
import com.galvonex.mediapicker.picker.PreviewCallbacks;
import com.galvonex.mediapicker.presenter.PreviewPresenter;
import com.galvonex.mediapicker.ui.provider.MPreviewViewProvider;

public class MediaPreviewActivity extends MelveNixFragmentActivity implements PreviewCallbacks.ViewCallback {
    private MPreviewViewProvider viewProvider;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MediaPickerResources.Layouts.act_media_preview);
        initView();
        initActionBar(this);
    }

    private void initView() {
        // The presenter is reachable only through the view provider; the activity keeps no
        // reference of its own.
        PreviewPresenter presenter = new PreviewPresenter(this);
        viewProvider = new MPreviewViewProvider(presenter);
        viewProvider.initView();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        viewProvider.initTitleBar();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        viewProvider.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The provider handles back first, before super.onBackPressed closes the screen.
        viewProvider.onBackPressed();
        super.onBackPressed();
    }

    @Override
    public void onRefreshEditedMapEvent(String originPath, String editedPath) {
        // Tells the provider that the image at originPath now has an edited copy at editedPath.
        viewProvider.onRefreshEditedMapEvent(originPath, editedPath);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        viewProvider.onRelease();
    }

    @Override
    public Activity getActivity() {
        return this;
    }
}
