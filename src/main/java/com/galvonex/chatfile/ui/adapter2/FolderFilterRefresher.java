/*
 * Narrows each page of results to folders, dropping any whose id equals the given root or parent
 * folder id; loading and paging otherwise work as in the base class.
 */
package com.galvonex.chatfile.ui.adapter2;

import android.text.TextUtils;

import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.util.ResourceUtils;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.galvonex.chatfile.data.PageParams;
import com.galvonex.chatfile.data.response.ListFileResult;
import com.galvonex.chatfile.state.FileCacheHolder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FolderFilterRefresher extends FileListRefresher {

    private String parentFolderId;

    private String rootFolderId;

    /**
     * The root and parent ids are only compared, never changed, and a null one matches no file.
     */
    public FolderFilterRefresher(TwinklingRefreshLayout layout, BaseGFTabAdapter<KdFileInfo, PageParams, FileCacheHolder> adapter, String rootFolderId, String parentFolderId) {
        super(layout, adapter);
        this.parentFolderId = parentFolderId;
        this.rootFolderId = rootFolderId;
    }

    // Keeps only folders, leaving out the two excluded folder ids
    @Override
    public List<KdFileInfo> extractFiles(ListFileResult result) {
        List<KdFileInfo> fileList = result.getFileList();
        // Stays null when the result has no files, so in that case the base class hands null to
        // the adapter.
        List<KdFileInfo> res = null;
        if(!ResourceUtils.isCollectionEmpty(fileList)) {
            // Works on a copy, so removing entries leaves the result's own list untouched.
            res = new ArrayList<>(fileList);
            Iterator<KdFileInfo> iterator = res.iterator();
            while (iterator.hasNext()) {
                KdFileInfo info = iterator.next();
                if (info.isFolder() && !isProtectedFileId(info.getFileId())) {
                    continue;
                }
                iterator.remove();
            }
        }
        return res;
    }


    /**
     * An empty or null id is never protected, so a folder with no id is kept.
     */
    private boolean isProtectedFileId(String fileId) {
        return !TextUtils.isEmpty(fileId) &&
                (TextUtils.equals(fileId, parentFolderId) || TextUtils.equals(fileId, rootFolderId));
    }

}
