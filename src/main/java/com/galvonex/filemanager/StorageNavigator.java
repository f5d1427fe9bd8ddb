/*
 * Opens the storage section screen and the store management screen from a given activity. Both use
 * plain startActivity, so neither sends a result back.
 */
package com.galvonex.filemanager;

import android.app.Activity;
import android.content.Intent;

import com.galvonex.filemanager.ui.activity.FileStoreManageUI;
import com.galvonex.filemanager.ui.activity.StorageSectionUI;

public class StorageNavigator {

    public static void openStorageSection(Activity activity) {
        Intent intent = new Intent(activity, StorageSectionUI.class);
        activity.startActivity(intent);
    }

    public static void openStoreManage(Activity activity) {
        Intent intent = new Intent(activity, FileStoreManageUI.class);
        activity.startActivity(intent);
    }
}
