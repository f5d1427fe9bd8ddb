/*
 * Starts a file pick through the router and turns explorer rows into FileInfo2 results. The config
 * travels in a Bundle, and the list returned by the picked route goes to a FileListCallback. The
 * row helpers work on FileItem wrappers, clearing their check marks or collecting the FileInfo2
 * that each selected row holds.
 */
package com.galvonex.filemanager.helper;

import android.content.Context;
import android.os.Bundle;

import com.galvonex.filemanager.bean.FEConfig;
import com.galvonex.filemanager.bean.FileInfo2;
import com.galvonex.filemanager.bean.FileItem;
import com.galvonex.filemanager.callback.FileListCallback;
import com.galvonex.framework.router.CloudRouter;
import com.galvonex.framework.router.ResultCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Opens the file explorer for a pick and turns its rows into the picked files.
 */
public class OpenModeHelper {

    /**
     * Routes to the file explorer with the config; the files confirmed there reach listener.
     */
    public static void openFileSelector(Context context, FEConfig config, final FileListCallback listener) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("extra_fe_config", config);
        CloudRouter.build(context, "cloudhub://storage/select").withBundle(bundle)
                .startForResult(new ResultCallback<ArrayList<FileInfo2>>() {
                    // A failed route is ignored, so the listener is not called and the caller gets
                    // no signal.
                    @Override
                    public void onFailure(Object error) {
                    }

                    @Override
                    public void onResult(boolean isSuccess, ArrayList<FileInfo2> files) {
                        // A failed route, a null list or a missing listener delivers nothing, but
                        // an empty list is still passed on.
                        if (isSuccess && listener != null && files != null) {
                            listener.onFileListReady(files);
                        }
                    }
                });
    }

    public static void uncheckAll(List<FileItem> items) {
        if (items != null) {
            for (FileItem item : items) {
                item.setCheck(false);
            }
        }
    }

    public static ArrayList<FileInfo2> toFileInfoList(Map<String, FileItem> selected) {
        ArrayList<FileInfo2> files = new ArrayList<>();
        if (selected != null) {
            for (FileItem item : selected.values()) {
                // Rows with no FileInfo2 are dropped, so the result can be shorter than the map,
                // and its order follows the map's values.
                if (item != null && item.getFileItem() != null) {
                    files.add(item.getFileItem());
                }
            }
        }
        return files;
    }
}
