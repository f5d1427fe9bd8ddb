/*
 * Loads cached storage files and deletes selected ones for the storage clean presenter.
 * loadStorageList first uses the StorageModel held by FileManagerHolder and scans through
 * StorageUtils only when none is held. A fresh scan is reported to the presenter and passed back
 * to the holder through updateStorageList. clearSelected runs deleteFiles through
 * AsyncUtils.execute and returns the remaining list to a ClearCallback. As a StoreListener it
 * reacts only in onStoreModelLoaded, where it stores a non-null model in FileManagerHolder.
 */
package com.galvonex.filemanager.scan;

import android.text.TextUtils;

import com.melvenix.android.util.ResourceUtils;
import com.galvonex.common.util.FileUtils;
import com.galvonex.filemanager.FileManagerHolder;
import com.galvonex.filemanager.api.core.store.StorageDeleter;
import com.galvonex.filemanager.bean.YzjStorageData;
import com.galvonex.filemanager.contract.StorageContract;
import com.galvonex.filemanager.contract.StoreListener;
import com.galvonex.filemanager.util.StorageUtils;
import com.galvonex.log.Logger2;
import com.galvonex.utils.FilePathUtils;
import com.galvonex.utils.PathUtils;
import com.galvonex.utils.AsyncUtils;

import io.reactivex.functions.Consumer;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class StorageLoader implements StoreListener {

    private static final String TAG = "b";
    private StorageContract.StoragePresenterContract callback;

    public StorageLoader(StorageContract.StoragePresenterContract callback) {
        this.callback = callback;
    }

    /**
     * 加载存储文件列表
     */
    public void loadStorageList() {
        // A held model skips the scan: its file list goes straight to the presenter, and nothing
        // is fetched even when no presenter is set.
        StorageModel cache = FileManagerHolder.getInstance().getListener();
        if (cache != null) {
            if (callback != null) {
                List<YzjStorageData> files = cache.getFiles();
                callback.onStorageFilesLoaded(files);
            }
            return;
        }
        fetchStorages();
    }

    /**
     * 异步加载文件列表
     */
    private void fetchStorages() {
        AsyncUtils.execute(new ObservableOnSubscribe<List<YzjStorageData>>() {
            @Override
            public void subscribe(ObservableEmitter<List<YzjStorageData>> emitter) throws Exception {
                emitter.onNext(StorageUtils.loadStorageFiles());
                emitter.onComplete();
            }
        }, new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                List<YzjStorageData> files = (List<YzjStorageData>) o;
                if (callback != null) {
                    callback.onStorageFilesLoaded(files);
                }
                // The scanned list is passed to FileManagerHolder whether or not a presenter is
                // attached.
                FileManagerHolder.getInstance().updateStorageList(files);
            }
        });
    }

    @Override
    public void onStoreStateChanged(boolean b) {

    }

    @Override
    public void onStoreUpdated(boolean b) {

    }

    @Override
    public void onStoreModelLoaded(boolean selectAll, StorageModel model) {
        // A null model is ignored, so the model already held is kept.
        if (model != null) {
            FileManagerHolder.getInstance().setListener(model);
        }
    }

    @Override
    public void onStoreReady() {

    }

    /**
     * 清除所有或者选中的文件
     *
     * @param selectAll      是否全选
     * @param originDates    原始的列表
     * @param selectedStorages 选中的文件
     * @param callback       清除后的回调
     */
    public void clearSelected(final boolean selectAll, final List<YzjStorageData> originDates,
            final HashMap<String, YzjStorageData> paramsMap,
            final List<YzjStorageData> selectedStorages, final ClearCallback callback) {
        // Deletion runs in the subscribe body, and the callback receives exactly the list that
        // deleteFiles returns.
        AsyncUtils.execute(new ObservableOnSubscribe<List<YzjStorageData>>() {
            @Override
            public void subscribe(ObservableEmitter<List<YzjStorageData>> emitter) throws Exception {
                emitter.onNext(deleteFiles(selectAll, originDates, paramsMap, selectedStorages));
                emitter.onComplete();
            }
        }, new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                if (callback != null) {
                    callback.onCleared((List<YzjStorageData>) o);
                }
            }
        });
    }

    /**
     * 删除文件夹中选中的所有文件重新计算
     */
    private List<YzjStorageData> deleteFiles(boolean selectAll, List<YzjStorageData> originDates,
            HashMap<String, YzjStorageData> paramsMap,
            List<YzjStorageData> selectedStorages) {
        List<String> toRemovedIds = new ArrayList<>();
        // Works on a copy, so the caller's original list keeps every item and only the copy is
        // filtered.
        List<YzjStorageData> files = new ArrayList<>(originDates);
        try {
            if (!ResourceUtils.isCollectionEmpty(selectedStorages)) {
                Logger2.debug(TAG, "delete files invoke selectAll:" + selectAll);
                StorageDeleter op = StorageUtils.getStorageOperator();
                for (YzjStorageData para : selectedStorages) {
                    // Each file is expected at the app file directory followed by its display
                    // name. An item is deleted only when that file exists and a storage operator
                    // is available; otherwise it stays in the returned list and in the selection.
                    String path = PathUtils.getFileDirectory() + para.displayName;
                    if (FileUtils.exists(path) && op != null) {
                        //删除对象
                        op.removeByKey(para.fileKey);
                        toRemovedIds.add(para.fileKey);
                        paramsMap.remove(para.fileKey);
                        FileUtils.deleteFile(path);
                    }
                }
            }

            // Removes every listed entry whose key was recorded; for example, 5 listed with 2
            // deleted returns 3.
            if (!ResourceUtils.isCollectionEmpty(toRemovedIds)) {
                for (Iterator<YzjStorageData> entryIter = files.iterator(); entryIter.hasNext(); ) {
                    YzjStorageData entry = entryIter.next();
                    if (!TextUtils.isEmpty(entry.fileKey) && toRemovedIds
                            .contains(entry.fileKey)) {
                        entryIter.remove();
                    }
                }
            }
        } catch (Exception e) {
            // A failure is only logged, and the copy is returned as filtered so far, so a partial
            // deletion still yields a list.
            Logger2.debug(TAG, "delete select files occur exception:" + e.getMessage());
        }
        return files;
    }

    public interface ClearCallback {

        /**
         * Receives the list left after deletion.
         */
        void onCleared(List<YzjStorageData> files);
    }
}
