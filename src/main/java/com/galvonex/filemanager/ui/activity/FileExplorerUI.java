/*
 * Hosts the file browser screen: once storage permission is granted, it builds a FilePresenter and
 * a FileSelectPresenter and asks the presenter for the starting path. After that it relays each
 * view callback from the presenter to the view controller. Back presses walk up folders through
 * the presenter until it reports the root. Closing after a selection finishes with a hold/out
 * animation pair. Both fields stay null if permission is refused, which is why onBackPressed and
 * onDestroy check them.
 */
package com.galvonex.filemanager.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import com.melvenix.android.ui.SwipeBackActivity;
import com.galvonex.res.module.ResourceIds;
import com.galvonex.filemanager.contract.FileContract;
import com.galvonex.filemanager.bean.FileItem;
import com.galvonex.filemanager.icon.StatusBarHelper;
import com.galvonex.filemanager.presenter.FilePresenter;
import com.galvonex.filemanager.ui.controller.FileSelectPresenter;
import com.galvonex.permission.PermissionListener;

import java.util.List;

/**
 * FIlE EXPLORER
 */
public class FileExplorerUI extends SwipeBackActivity implements FileContract.BrowseViewContract {

    private FilePresenter presenter;
    private FileSelectPresenter viewController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.layout.act_file_explorer);

        StatusBarHelper statusBarHelper = new StatusBarHelper();
        statusBarHelper.setNavBarMode(1);
        statusBarHelper.setStatusBarColor(Color.TRANSPARENT);
        statusBarHelper.setDarkIcons(true);
        statusBarHelper.apply(this);

        // Nothing else is set up until the permission request resolves; a refusal finishes the
        // screen with presenter and viewController still null.
        requestStoragePermission(new PermissionListener() {
            @Override
            public void onSucceed(int requestCode, List<String> permissions) {
                // initData runs first so the presenter and controller exist before the action bar
                // is set up.
                initData();
                initActionBar(FileExplorerUI.this);
            }

            @Override
            public void onFailed(int requestCode, List<String> permissions) {
                finish();
            }
        });
    }

    private void initData() {
        presenter = new FilePresenter(this);
        viewController = new FileSelectPresenter(this, presenter);

        // The starting path is loaded last, so a showFiles or showEmptyState callback from the
        // presenter finds viewController already assigned.
        presenter.loadInitialPath();
    }

    @Override
    public void showFiles(String parentPath, List<FileItem> items) {
        viewController.showFiles(parentPath, items);
    }

    @Override
    public void showEmptyState() {
        viewController.showEmptyState();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // Hands the presenter's config to the controller, so both fields must be set by the time
        // the title bar is built.
        viewController.bindConfig(presenter.getConfig());
    }

    @Override
    public void onBackPressed() {
        // With no presenter (permission refused) back simply leaves the screen; otherwise each
        // press steps up one folder until the presenter reports the root.
        if (presenter == null || presenter.isAtRoot()) {
            super.onBackPressed();
        } else {
            presenter.goBack();
        }
    }

    @Override
    public void close() {
        finish(ResourceIds.anim.hold, ResourceIds.anim.out_anim);
    }

    @Override
    protected void onDestroy() {
        // Covers the case where permission never succeeded and the controller was never created.
        if (viewController != null) {
            viewController.onRelease();
        }
        super.onDestroy();
    }

    @Override
    public void setViewMode(int viewMode) {
        viewController.setOpenMode(viewMode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go to the presenter after the superclass has handled them.
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSelectionChanged() {
        // Every selection change refreshes the send button's state.
        viewController.updateSendButton();
    }

    /**
     * Called once the selection has been handed back with setResult, so the screen closes to
     * deliver it.
     */
    @Override
    public void refreshView() {
        close();
    }

    @Override
    public Activity getActivity() {
        return this;
    }
}
