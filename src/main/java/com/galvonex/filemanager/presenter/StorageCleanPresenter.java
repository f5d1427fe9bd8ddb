/*
 * Manages the list of cached storage files and the user's selection of them for deletion.
 * StorageLoader supplies the list, from a held model or a fresh scan, and reports it back through
 * onStorageFilesLoaded, which forwards it to the view. Selected items are kept in a map keyed by
 * fileKey. clearCache hands that same map to the loader, which removes deleted keys from it. After
 * clearing, a LOAD_STORE_MODEL local broadcast tells listeners to reload the storage summary.
 */
package com.galvonex.filemanager.presenter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.melvenix.android.util.ResourceUtils;
import com.melvenix.android.util.LoadingDialogHelper;
import com.galvonex.common.AppContext;
import com.galvonex.filemanager.bean.YzjStorageData;
import com.galvonex.filemanager.contract.StorageContract;
import com.galvonex.filemanager.scan.StorageLoader;
import com.galvonex.filemanager.util.StorageUtils;
import com.galvonex.log.Logger2;
import com.galvonex.resource.ids.ResourceIds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StorageCleanPresenter implements StorageContract.StoragePresenterContract {

    private static final String TAG = "c";
    /**
     * Keyed by fileKey, so an item selected twice is stored only once.
     */
    private HashMap<String, YzjStorageData> selectedStorages = new HashMap<>();
    private StorageContract.StorageViewContract view;
    private StorageLoader storageLoader;

    public StorageCleanPresenter(StorageContract.StorageViewContract view) {
        this.view = view;
        this.storageLoader = new StorageLoader(this);
    }

    public void loadStorages() {
        storageLoader.loadStorageList();
    }

    @Override
    public void onStorageFilesLoaded(List<YzjStorageData> files) {
        if (view != null) {
            view.showStorageList(files);
        }
    }

    public void setItemChecked(boolean check, YzjStorageData file) {
        // The item's flag is set before the map is updated, so the flag and the map agree when the
        // bottom bar redraws.
        file.isCheck = check;
        updateSelection(check, file);
        view.updateBottomBar();
    }

    public void refreshView() {
        view.close();
    }

    public void onDestroy() {
        // Drops the whole selection, then asks the view to redraw its list.
        getSelectedFiles().clear();
        view.refreshList();
    }

    private void updateSelection(boolean selected, YzjStorageData file) {
        // An item with no fileKey can still be checked, but it is never added to the map.
        if (file == null || TextUtils.isEmpty(file.fileKey)) {
            return;
        }
        String fileKey = file.fileKey;
        if (selected) {
            getSelectedFiles().put(fileKey, file);
        } else {
            getSelectedFiles().remove(fileKey);
        }
    }

    public HashMap<String, YzjStorageData> getSelectedFiles() {
        if (selectedStorages == null) {
            selectedStorages = new HashMap<>();
        }
        return selectedStorages;
    }

    public void clearCache(Activity activity, List<YzjStorageData> originDates) {
        // Nothing happens when the activity is missing or finishing, so no loading dialog is shown
        // on a closing screen.
        if (activity != null && !activity.isFinishing()) {
            LoadingDialogHelper.getInstance().showLoadingWithOptions(activity, ResourceIds.string.fm_file_clearing, false, false);
            int originSize = ResourceUtils.isCollectionEmpty(originDates) ? 0 : originDates.size();
            // This is the live selection map, not a copy, so the loader's removals of deleted keys
            // show up here.
            final HashMap<String, YzjStorageData> paramsMap = getSelectedFiles();
            ArrayList<YzjStorageData> selectedFiles = StorageUtils
                    .mapToList(paramsMap);
            // True when every listed item is selected, for example 4 listed and 4 selected. An
            // empty list counts as size 0, so this is also true when nothing is listed and nothing
            // is selected.
            boolean toDeleteAll = originSize == paramsMap.size();
            storageLoader
                    .clearSelected(toDeleteAll, originDates, paramsMap, selectedFiles,
                            new StorageLoader.ClearCallback() {
                                @Override
                                public void onCleared(List<YzjStorageData> files) {
                                    LoadingDialogHelper.getInstance().dismissWithMessage(ResourceUtils
                                            .getString(ResourceIds.string.fm_clear_cache_success));
                                    // Shows the remaining items. The broadcast that follows lets
                                    // StoreReceiverPresenter reload the storage model.
                                    onStorageFilesLoaded(files);
                                    view.updateBottomBar();
                                    LocalBroadcastManager.getInstance(AppContext.getContext())
                                            .sendBroadcast(new Intent(
                                                    "com.galvonex.actions.LOAD_STORE_MODEL"));
                                }
                            });
        }
    }

    public void selectAll(List<YzjStorageData> originDates) {
        if (!ResourceUtils.isCollectionEmpty(originDates)) {
            ArrayList<YzjStorageData> files = new ArrayList<>(
                    originDates);
            //如果选取的数目相等则不刷新列表
            if (originDates.size() <= getSelectedFiles().size()) {
                Logger2.debug(TAG, "you has already select all.");
                return;
            }
            // Marks and selects each item of a copy, then hands that copy to the view as the new
            // list.
            for (YzjStorageData file : files) {
                file.isCheck = true;
                updateSelection(true, file);
            }
            onStorageFilesLoaded(files);
            view.updateBottomBar();
        }
    }
}
