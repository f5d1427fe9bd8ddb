package com.melvenix.android.ui.baseview.impl;

import android.app.Activity;

import com.alnedex.im.R;
import com.dornemex.eas.eclite.ui.ChooseDirectoryActivity;
import com.melvenix.android.dailog.DialogBottom;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.util.ActivityIntentTools;

import java.util.Arrays;
import java.util.Collections;

/**
 * The actions on one file of a group's shared files, as a bottom list of the given labels: rename
 * and delete go back to the caller, forward shares the file, move lets the user choose the folder
 * (its result comes back to the caller's activity with request code 101), cancel closes the list.
 */
public class FileActionDialog {

    public interface ActionCallback {
        void onRename(String fileId);

        void onDelete(KdFileInfo file);
    }

    public static void show(final Activity activity, final String[] items, final KdFileInfo file,
                            final String groupId, final String folderId, final ActionCallback callback) {
        new DialogBottom(activity).showWithOkListener(Arrays.asList(items), new DialogBottom.OnOkListener() {
            @Override
            public void ok(int position) {
                String item = items[position];
                if (item.equals(activity.getString(R.string.rename))) {
                    callback.onRename(file.getFileId());
                } else if (item.equals(activity.getString(R.string.delete))) {
                    callback.onDelete(file);
                } else if (item.equals(activity.getString(R.string.move))) {
                    ChooseDirectoryActivity.launchForFile(activity, file.getFileId(), groupId, folderId,
                            file.getMsgId(), false, 101);
                } else if (item.equals(activity.getString(R.string.ext_498))) {
                    ActivityIntentTools.shareFileInfos(activity, Collections.singletonList(file), false, true);
                }
            }
        });
    }
}
