/*
 * Shows the storage state page: after the shared status-bar styling, it wires a
 * StoreReceiverPresenter to a StoragePresenter view controller, applies window insets and asks for
 * the store data. Model callbacks from the presenter are forwarded one-to-one to the controller.
 * They cover loading progress, the storage figures, the cache-clearing state and its result.
 */
package com.galvonex.filemanager.ui.activity;

import android.graphics.Color;
import android.os.Bundle;

import com.melvenix.android.ui.SwipeBackActivity;
import com.galvonex.res.module.ResourceIds;
import com.galvonex.filemanager.contract.FileStoreContract;
import com.galvonex.filemanager.presenter.StoreReceiverPresenter;
import com.galvonex.filemanager.scan.StorageModel;
import com.galvonex.filemanager.icon.StatusBarHelper;
import com.galvonex.filemanager.ui.controller.StoragePresenter;

/**
 * Store state page
 */
public class FileStoreManageUI extends SwipeBackActivity implements FileStoreContract.StoreModelCallback {

    private StoragePresenter viewController;

    private StoreReceiverPresenter presenter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.layout.act_storage_manage);

        StatusBarHelper statusBarHelper = new StatusBarHelper();
        statusBarHelper.setNavBarMode(1);
        statusBarHelper.setStatusBarColor(Color.TRANSPARENT);
        statusBarHelper.setDarkIcons(true);
        statusBarHelper.apply(this);
        initData();
    }

    private void initData() {
        presenter = new StoreReceiverPresenter(this);

        viewController = new StoragePresenter(this, presenter);

        viewController.applyWindowInsets();

        // The presenter is built first because the controller's constructor takes it; loadStore
        // runs last so its callbacks find viewController ready.
        presenter.loadStore(true);
    }


    @Override
    public void close() {
        this.finish();
    }

    @Override
    protected void onDestroy() {
        // Both fields always exist here since initData runs unconditionally in onCreate, so the
        // presenter is released without a null check.
        presenter.onDestroy();
        super.onDestroy();
    }

    @Override
    public void setProgressVisible(boolean visible) {
        viewController.showLoading(visible);
    }

    @Override
    public void updateStore(boolean success, StorageModel storeModel) {
        viewController.updateStorage(success, storeModel);
    }

    @Override
    public void refreshStoreList() {
        // A store-list refresh is shown to the user as the cache-clearing state.
        viewController.showClearingCache();
    }

    @Override
    public void setSelectMode(boolean select) {
        // The select flag is passed on as the clear-cache result.
        viewController.onClearCacheResult(select);
    }

}
