/*
 * Pairs a group-file screen with its presenter. The view receives the presenter through
 * ResultCallback and is told about save outcomes, folder lists, errors and when to reload; the
 * presenter moves files into a folder, lists folders and creates folders.
 */
package com.galvonex.ui.presenter;

import com.melvenix.android.base.BaseEventMessage;
import com.melvenix.android.base.ResultCallback;
import com.melvenix.android.domain.KdFileInfo;
import com.dornemex.eas.eclite.message.GroupFileListRequest;

import java.util.List;

public interface GroupFileContract {

    interface GroupFileView extends ResultCallback<GroupFilePresenter> {

        void showSaveResult(boolean state, String toFileId, String toFileName);

        void showFolders(List<KdFileInfo> files);

        void showError(String msg);

        void reloadData();
    }


    interface GroupFilePresenter extends BaseEventMessage {

        void sendFiles(String groupId, String[] ids, KdFileInfo folderInfo, String[] messageIds);

        void loadFolders(GroupFileListRequest request);

        void createGroup(String name, String groupId);
    }

}
