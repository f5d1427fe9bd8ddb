/*
 * Opens the file picker or the file explorer screen. selectFiles builds a local-mode FEConfig and
 * passes it with the callback to OpenModeHelper, while startFileExplorer sends a caller-built
 * config to FileExplorerUI for a result.
 */
package com.galvonex.filemanager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.galvonex.filemanager.api.core.OpenMode;
import com.galvonex.filemanager.bean.FEConfig;
import com.galvonex.filemanager.callback.FileListCallback;
import com.galvonex.filemanager.helper.OpenModeHelper;
import com.galvonex.filemanager.ui.activity.FileExplorerUI;

public class FileExplorerLauncher {
    /**
     * 以本地模式选择文件
     *
     * @param context
     * @param count 最多可选数量，为 1 时单选
     */
    public static void selectFiles(Context context, int count, FileListCallback listener) {
        // A count of 1 turns on single-select mode. Any other count, for example 5, allows up to
        // that many files.
        FEConfig feConfig = new FEConfig();
        feConfig.setSelectOne(count == 1);
        feConfig.setMaxSelectCount(count);
        feConfig.setOpenPriorMode(OpenMode.LOCAL.getValue());
        OpenModeHelper.openFileSelector(context, feConfig, listener);
    }

    /**
     * The result comes back to the activity's onActivityResult with requestCode, and the config
     * travels under the key "extra_fe_config".
     */
    public static void startFileExplorer(Activity activity, int requestCode, FEConfig feConfig) {
        Intent intent = new Intent(activity, FileExplorerUI.class);
        intent.putExtra("extra_fe_config", feConfig);
        activity.startActivityForResult(intent, requestCode);
    }
}
