/*
 * Bottom action sheet for one group file or folder. getActionItems reads the GFArgs source of the
 * dialog and builds entries from the item kind and the user's rights. Each entry is tagged with an
 * action code and the same GFArgs. onActionSelected maps that code to a call on the view model's
 * folder repository. setViewModel must be called before the user picks an entry; otherwise the
 * pick is ignored.
 */
package com.galvonex.chatfile.ui.action;

import android.os.Bundle;
import android.view.View;

import com.dornemex.eas.eclite.ui.utils.FileHelper;
import com.melvenix.android.domain.KdFileInfo;
import com.alnedex.im.R;
import com.galvonex.chatfile.convert.ChatFileHelper;
import com.galvonex.chatfile.model.GroupFileViewModel;
import com.galvonex.ui.action.AbsCommActionBottomDialog;
import com.galvonex.ui.action.ActionItem;

import java.util.ArrayList;
import java.util.List;

public class GroupFileTipDialogFragment extends AbsCommActionBottomDialog {
    public static final String TAG = GroupFileTipDialogFragment.class.getSimpleName();
    private GroupFileViewModel viewModel;

    public static GroupFileTipDialogFragment newInstance() {
        return new GroupFileTipDialogFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Returns this so creation can be chained, as in newInstance().setViewModel(vm).
     */
    public GroupFileTipDialogFragment setViewModel(GroupFileViewModel vm) {
        this.viewModel = vm;
        return this;
    }

    /**
     * Deleting a file needs admin rights or ownership. Renaming or deleting a folder needs admin
     * rights or ChatFileHelper.canOperate for the group. A file always gets the forward entry
     * (code 3) and may get delete (code 1). A folder gets both rename (code 4) and delete, or
     * nothing. A source that is not a GFArgs gives an empty list.
     */
    @Override
    protected List<ActionItem> getActionItems() {
        List<ActionItem> items = new ArrayList<>();
        Object obj = getSource();
        if (obj instanceof GFArgs) {
            GFArgs res = (GFArgs) obj;
            int opType = res.getOpType();
            boolean isGroupAdmin = res.isGroupAdmin();
            KdFileInfo fileInfo = res.getFileInfo();
            boolean canDetele = isGroupAdmin || ChatFileHelper.isOwner(fileInfo);
            boolean canReName = isGroupAdmin || ChatFileHelper.canOperate(fileInfo, res.getGroupId());
            if (opType == 1) {
                items.add(new ActionItem(R.string.gf_menu_forward, R.color.fc1, 3, res));
                if (canDetele) {
                    items.add(new ActionItem(R.string.gf_menu_delete, R.color.fc1, 1, res));
                }
            } else if (opType == 2) {
                if (canReName) {
                    items.add(new ActionItem(R.string.gf_menu_rename, R.color.fc1, 4, res));
                    items.add(new ActionItem(R.string.gf_menu_delete, R.color.fc1, 1, res));
                }
            }
        }
        return items;
    }

    /**
     * The switch reads the codes set in getActionItems. Code 1 passes the item kind, group id,
     * admin flag and file to dispatchFileAction, so one path serves both files and folders. Code 4
     * hands the whole GFArgs to the rename dialog.
     */
    @Override
    protected void onActionSelected(ActionItem model) {
        // Without a view model there is no repository to act on, so the choice is dropped.
        if (viewModel == null) return;
        GFArgs res = (GFArgs) model.getSource();
        int cmd = model.getActionType();
        switch (cmd) {
            case 1:
                viewModel.getFolderRepository().dispatchFileAction(getActivity(), res.getOpType(), res.getGroupId(), res.isGroupAdmin()
                        , res.getFileInfo(), viewModel);
                break;
            case 4:
                viewModel.getFolderRepository().showRenameFolderDialog(getActivity(), (GFArgs) model.getSource(), viewModel);
                break;
            case 3:
                // openFilesChecked takes a list, so the single file is wrapped in one.
                List<KdFileInfo> fileInfos = new ArrayList<>();
                fileInfos.add(res.getFileInfo());
                viewModel.getFolderRepository().openFilesChecked(getActivity(), fileInfos);
                break;
            case 2:
                FileHelper.saveToCloudDisk(res.getFileInfo());
                break;
        }
    }
}
