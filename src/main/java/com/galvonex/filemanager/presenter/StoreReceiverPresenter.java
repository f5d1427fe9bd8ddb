/*
 * Connects store loading to a StoreModelCallback. The constructor registers a local broadcast
 * receiver that reloads the store when the LOAD_STORE_MODEL action arrives. attach adds this
 * presenter to StoreListenerManager, so store events are forwarded to the callback as progress,
 * model, list and select-mode updates. Loads go through the FileManagerHolder singleton with this
 * presenter as the listener. onDestroy removes both registrations and releases the holder.
 */
package com.galvonex.filemanager.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galvonex.common.AppContext;
import com.galvonex.filemanager.FileManagerHolder;
import com.galvonex.filemanager.contract.FileStoreContract;
import com.galvonex.filemanager.contract.StoreListener;
import com.galvonex.filemanager.scan.StorageModel;
import com.galvonex.filemanager.util.StoreDataHelper;
import com.galvonex.filemanager.util.StoreListenerManager;
import com.galvonex.log.Logger2;

public class StoreReceiverPresenter implements StoreListener {

    private static final String TAG = "b";
    private FileStoreContract.StoreModelCallback callback;
    /**
     * Each matching broadcast triggers a reload with the flag false.
     */
    private BroadcastReceiver storeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger2.debug(TAG, "receive load store model broadcast.");
            loadStore(false);
        }
    };

    public StoreReceiverPresenter(FileStoreContract.StoreModelCallback callback) {
        this.callback = callback;
        registerReceiver4();
    }

    private void registerReceiver4() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.galvonex.actions.LOAD_STORE_MODEL");
        // Registered on the application context, so it is not tied to an activity and stays active
        // until onDestroy unregisters it.
        LocalBroadcastManager.getInstance(AppContext.getContext()).registerReceiver(storeReceiver, filter);
    }

    private void stopListener() {
        LocalBroadcastManager.getInstance(AppContext.getContext()).unregisterReceiver(storeReceiver);
    }

    /**
     * 添加监听
     */
    public void attach() {
        StoreListenerManager.addListener(this);
    }

    /**
     * 刷新view
     */
    public void refreshView() {
        callback.close();
    }

    /**
     * 加载存储数据
     */
    public void loadStore(boolean isBoolean) {
        // The flag is passed unchanged to the holder, which decides its meaning.
        FileManagerHolder.getInstance().loadStoreModel(isBoolean, this);
    }

    public void onDestroy() {
        // The receiver and the listener are removed before the holder is released.
        stopListener();
        StoreListenerManager.removeListener(this);
        FileManagerHolder.getInstance().onRelease();
    }

    @Override
    public void onStoreStateChanged(boolean isBack) {
        callback.setProgressVisible(isBack);
    }

    @Override
    public void onStoreModelLoaded(boolean isCache, StorageModel model) {
        callback.updateStore(isCache, model);
    }

    @Override
    public void onStoreReady() {
        callback.refreshStoreList();
    }

    @Override
    public void onStoreUpdated(boolean isBack) {
        // Sets the select mode first, then reloads with the flag false.
        callback.setSelectMode(isBack);
        loadStore(false);
    }

    /**
     * 重置存储数据后重新加载
     */
    public void onStoreUpdate() {
        // Clears StoreDataHelper's data before the reload.
        StoreDataHelper.reset();
        loadStore(false);
    }
}
