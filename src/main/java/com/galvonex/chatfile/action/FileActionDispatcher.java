/*
 * Routes user actions on group chat files (opening, previewing, renaming, creating folders,
 * deleting and moving) into confirmation dialogs, viewer activities or GroupFileViewModel calls.
 * Delete and move first split the chosen files into those the user may act on (group admin, or
 * owner per ChatFileHelper.isOwner) and the rest. They then show a refusal notice, a
 * partial-permission warning or the plain confirmation. Names typed into both folder edit dialogs
 * pass through checkFolderName before the model is called. Images open in a multi-image viewer
 * built from nearby images of the same list, and other files go to a preview or the video opener.
 * The class keeps no fields and works on the arguments of each call.
 */
package com.galvonex.chatfile.action;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.ui.activity.MultiImagesFrameActivity;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.CommonUtils;
import com.melvenix.android.util.ImageInfoFactory;
import com.melvenix.android.util.ImageListUtils;
import com.melvenix.android.util.ResourceUtils;
import com.melvenix.android.util.SafeToast;
import com.melvenix.android.util.toast.ToastHelper;
import com.alnedex.im.R;
import com.galvonex.chatfile.model.GroupFileViewModel;
import com.galvonex.chatfile.ui.SelectMoveFolderActivity;
import com.galvonex.chatfile.ui.action.GFArgs;
import com.galvonex.chatfile.convert.ChatFileHelper;
import com.galvonex.oppobiz.file.validity.FileValidityChecker;
import com.galvonex.oppobiz.file.validity.ValidCheckData;
import com.galvonex.oppobiz.file.video.VideoFileOpener;
import com.galvonex.upm.UpmPermissions;
import com.galvonex.utils.dialog.DialogUtils;
import com.galvonex.utils.dialog.MyDialogBase;
import com.galvonex.utils.FileLinkUtils;
import com.galvonex.utils.FilePreviewDelegate;

import java.util.ArrayList;
import java.util.List;

import ru.truba.touchgallery.bean.ImageInfo;

public class FileActionDispatcher {
    /**
     * Checks only the files that have an id. When FileValidityChecker runs the callback, the whole
     * original list is shared, including entries without an id that were left out of the check.
     */
    public void openFilesChecked(Activity activity, List<KdFileInfo> list) {
        List<ValidCheckData> dataList = buildValidCheckList(list);
        FileValidityChecker.check(dataList, () -> {
            openFiles(activity, list);
        });
    }

    private static void openFiles(Activity activity, List list) {
        ActivityIntentTools.shareFileInfos(activity, list, false, true);
    }

    /**
     * Builds one ValidCheckData per file with a non-empty id, paired with its upload date parsed
     * by ResourceUtils.parseTime. A null or empty input list yields an empty list, not null.
     */
    private List<ValidCheckData> buildValidCheckList(List<KdFileInfo> list) {
        List<ValidCheckData> files = new ArrayList<>();
        if (!ResourceUtils.isCollectionEmpty(list)) {
            ValidCheckData d;
            for (KdFileInfo e : list) {
                String fileId = e.getFileId();
                if (!TextUtils.isEmpty(fileId)) {
                    d = ValidCheckData.make(fileId, ResourceUtils.parseTime(e.getUploadDate()));
                    files.add(d);
                }
            }
        }
        return files;
    }

    /**
     * The edit dialog is prefilled with the current name, or starts blank when the file info or
     * its name is missing. The cancel listener does nothing.
     */
    public void showRenameFolderDialog(Activity activity, GFArgs args,
                                       GroupFileViewModel model) {
        String fileName = "";
        if (args.getFileInfo() != null && !TextUtils.isEmpty(args.getFileInfo().getFileName())) {
            fileName = args.getFileInfo().getFileName();
        }
        DialogUtils.createEditDialogShown(activity, ResourceUtils.getString(R.string.gf_input_dir_name),
                "", fileName, ResourceUtils.getString(R.string.cancel), new com.galvonex
                        .utils.dialog.MyDialogBase.ButtonClickListener() {
                    @Override
                    public void onBtnClick(View view) {
                    }
                }, ResourceUtils.getString(R.string.confirm), new com.galvonex.utils.dialog.MyDialogBase.ButtonClickListener() {
                    @Override
                    public void onBtnClick(View view) {
                        // The confirm listener reads the typed text from the view's tag. A
                        // rejected name shows an error dialog and skips the rename.
                        String name = (String) view.getTag();
                        if (checkFolderName(activity, name)) return;
                        model.renameFile(name, args.getFileInfo(), args.getGroupId());
                    }
                }, false);

    }

    /**
     * Uses the same edit dialog as the rename flow but starts empty. A valid name creates a folder
     * in the group through model.updateFolder.
     */
    public void showCreateFolderDialog(Activity activity, String groupId,
                                       GroupFileViewModel model) {
        DialogUtils.createEditDialogShown(activity, ResourceUtils.getString(R.string.gf_input_dir_name),
                "", "", ResourceUtils.getString(R.string.cancel), new com.galvonex
                        .utils.dialog.MyDialogBase.ButtonClickListener() {
                    @Override
                    public void onBtnClick(View view) {
                    }
                }, ResourceUtils.getString(R.string.confirm), new com.galvonex.utils.dialog.MyDialogBase.ButtonClickListener() {
                    @Override
                    public void onBtnClick(View view) {
                        String folderName = (String) view.getTag();
                        if (checkFolderName(activity, folderName)) return;
                        model.updateFolder(groupId, folderName);
                    }
                }, false);
    }

    /**
     * Returns true when the name is rejected, after showing the matching error dialog, so callers
     * stop on true. The checks run in the order empty, illegal characters, length, and only the
     * first failure is reported. Example: a 16-character name that is otherwise valid passes the
     * first two checks and fails the last, since 16 > 15.
     */
    private boolean checkFolderName(final Activity activity,
                                    String folderName) {
        if (TextUtils.isEmpty(folderName)
                || CommonUtils.isEmptyOrNull(folderName)) {
            showErrorDialog(activity, ResourceUtils.getString(R.string.directory_can_not_empty));
            return true;
        }
        if (!CommonUtils.isValidName(folderName)) {
            showErrorDialog(activity, ResourceUtils.getString(R.string.dir_can_not_contain_illegal_string));
            return true;
        }
        int maxLength = 15;
        if (folderName.length() > maxLength) {
            showErrorDialog(activity, ResourceUtils.getString(R.string.dir_can_not_more_than_15));
            return true;
        }
        return false;
    }

    /**
     * Shows a one-button dialog with no title and no listener on the OK button.
     */
    private void showErrorDialog(Activity activity, String msg) {
        DialogUtils.createSimpleActivityDialog(activity, null, msg, ResourceUtils.getString(R.string.btn_dialog_ok), null);
    }

    /**
     * A single file is wrapped in a one-item list so it reuses the multi-file confirmation. Unlike
     * deleteFiles, this path does no ownership filtering.
     */
    public void dispatchFileAction(Activity activity, int action, String currentFolderId,
                                   boolean isGroupAdmin, KdFileInfo fileInfo, GroupFileViewModel model) {

        // action 2 deletes a folder, anything else deletes a single file
        if (action == 2) {
            showDeleteFolderDialog(activity, currentFolderId, isGroupAdmin,
                    fileInfo, model);
        } else {
            List<KdFileInfo> deleteList = new ArrayList<>();
            deleteList.add(fileInfo);
            showDeleteFileDialog(activity, currentFolderId, isGroupAdmin,
                    deleteList, model);
        }
    }

    /**
     * Once confirmed, asks the model to delete this folder entry. Cancel passes a null listener.
     */
    private void showDeleteFolderDialog(Activity activity, String currentFolderId,
                                        boolean isGroupAdmin, KdFileInfo fileInfo,
                                        GroupFileViewModel model) {

        DialogUtils.createDefaultDialog(activity, null,
                ResourceUtils.getString(R.string.gf_tip_delete_folder),
                ResourceUtils.getString(R.string.cancel), null,
                ResourceUtils.getString(R.string.confirm), new MyDialogBase.ButtonClickListener() {
                    @Override
                    public void onBtnClick(View view) {
                        model.deleteFile(currentFolderId, isGroupAdmin, fileInfo);
                    }
                });
    }

    /**
     * Splits the selection into files the user may delete (admin, or owner) and the rest. If none
     * may be deleted, or the input is null or empty, a refusal notice is shown. A mixed selection
     * first shows a warning whose confirm leads to the normal confirmation. Example: a non-admin
     * picks three files and owns one, so rightList holds one file and hasExceptMember is true. The
     * warning appears, and only that one file is deleted.
     */
    public void deleteFiles(Activity activity, String currentFolderId,
                            boolean isGroupAdmin, List<KdFileInfo> deleteArray,
                            GroupFileViewModel model) {
        List<KdFileInfo> rightList = new ArrayList<>();
        boolean hasExceptMember = false;
        if (!ResourceUtils.isCollectionEmpty(deleteArray)) {
            for (KdFileInfo fileInfo : deleteArray) {
                if (isGroupAdmin || ChatFileHelper.isOwner(fileInfo)) {
                    rightList.add(fileInfo);
                } else {
                    hasExceptMember = true;
                }
            }
        }

        if (ResourceUtils.isCollectionEmpty(rightList)) {
            showDeleteWithoutOwnFiles(activity);
            return;
        }

        if (hasExceptMember) {
            showDeleteTipDialog(activity, currentFolderId, isGroupAdmin,
                    rightList, model);
            return;
        }
        showDeleteFileDialog(activity, currentFolderId, isGroupAdmin, rightList,
                model);
    }

    /**
     * This is the final confirmation. model.deleteFiles receives only the list captured here,
     * already filtered by the caller.
     */
    private void showDeleteFileDialog(Activity activity, String currentFolderId,
                                      boolean isGroupAdmin, List<KdFileInfo> rightList,
                                      GroupFileViewModel model) {
        DialogUtils.createDefaultDialog(activity, null, ResourceUtils.getString(R.string.gf_tip_delete_file),
                ResourceUtils.getString(R.string.cancel), null, ResourceUtils.getString(R.string.confirm), new MyDialogBase.ButtonClickListener() {
                    @Override
                    public void onBtnClick(View view) {
                        model.deleteFiles(currentFolderId, isGroupAdmin, rightList);
                    }
                });
    }

    /**
     * Warns that some files will be skipped. Confirming opens the folder picker with only the
     * permitted files.
     */
    private void showMoveTipDialog(final FragmentActivity activity,
                                   final String currentGroupId, final boolean isGroupAdmin,
                                   final List<KdFileInfo> rightList) {
        DialogUtils.createDefaultDialog(activity, null,
                ResourceUtils.getString(R.string.gf_tips_file_move_maybe_without_permission),
                ResourceUtils.getString(R.string.cancel), new com.galvonex
                        .utils.dialog.MyDialogBase.ButtonClickListener() {
                    @Override
                    public void onBtnClick(View view) {
                    }
                }, ResourceUtils.getString(R.string.confirm), new com.galvonex.utils.dialog.MyDialogBase.ButtonClickListener() {
                    @Override
                    public void onBtnClick(View view) {
                        launchMoveFolderWithFiles(activity, currentGroupId,
                                isGroupAdmin, rightList);
                    }
                });
    }

    /**
     * An info-only notice shown when none of the selected files may be moved. Its listener does
     * nothing.
     */
    private void showMoveWithoutOwnFiles(Activity activity) {
        DialogUtils.createSimpleActivityDialog(activity, null,
                ResourceUtils.getString(R.string.gf_tip_file_move_without_own_files),
                ResourceUtils.getString(R.string.confirm), new com.galvonex
                        .utils.dialog.MyDialogBase.ButtonClickListener() {
                    @Override
                    public void onBtnClick(View view) {

                    }
                });
    }

    /**
     * Confirming here opens showDeleteFileDialog, so the user confirms twice before anything is
     * deleted.
     */
    private void showDeleteTipDialog(final Activity activity,
                                     final String currentFolderId, final boolean isGroupAdmin,
                                     final List<KdFileInfo> rightList,
                                     GroupFileViewModel model) {
        DialogUtils.createDefaultDialog(activity, null,
                ResourceUtils.getString(R.string.gf_tips_file_delete_maybe_without_permission),
                ResourceUtils.getString(R.string.cancel), new com.galvonex
                        .utils.dialog.MyDialogBase.ButtonClickListener() {
                    @Override
                    public void onBtnClick(View view) {
                    }
                }, ResourceUtils.getString(R.string.confirm), new com.galvonex.utils.dialog.MyDialogBase.ButtonClickListener() {
                    @Override
                    public void onBtnClick(View view) {
                        showDeleteFileDialog(activity, currentFolderId,
                                isGroupAdmin, rightList, model);
                    }
                });
    }

    /**
     * An info-only notice shown when none of the selected files may be deleted. Its listener does
     * nothing.
     */
    private void showDeleteWithoutOwnFiles(Activity activity) {
        DialogUtils.createSimpleActivityDialog(activity, null,
                ResourceUtils.getString(R.string.gf_tip_file_delete_without_own_files),
                ResourceUtils.getString(R.string.confirm), new com.galvonex
                        .utils.dialog.MyDialogBase.ButtonClickListener() {
                    @Override
                    public void onBtnClick(View view) {

                    }
                });
    }

    /**
     * Images whose length is within 8388608 open in the image viewer after the read-permission
     * check. Larger images and all other files go to the detail preview.
     */
    public void openFileByType(Activity activity, String groupId,
                               KdFileInfo kdFileInfo, List<KdFileInfo> allFilesList, int filePageRequest) {
        if (ChatFileHelper.isImageFile(kdFileInfo) && kdFileInfo
                .getFileLength() <= 8388608) {
            openFileWithPermission(activity, groupId, kdFileInfo,
                    allFilesList);
        } else {
            openFileDetail(activity, kdFileInfo, groupId,
                    filePageRequest);
        }
    }

    /**
     * Unlike openFileByType, there is no size limit here. Every image goes to the viewer and every
     * non-image goes to VideoFileOpener.
     */
    public void openFileOrDownload(Activity activity, String groupId,
                                   KdFileInfo kdFileInfo, List<KdFileInfo> allFilesList, int filePageRequest) {
        if (ChatFileHelper.isImageFile(kdFileInfo)) {
            openFileWithPermission(activity, groupId, kdFileInfo,
                    allFilesList);
        } else {
            VideoFileOpener.openVideoFile(activity, kdFileInfo);
        }
    }

    // 有读取权限
    public void openFileWithPermission(Activity activity, String groupId,
                                       KdFileInfo kdFileInfo, List<KdFileInfo> allFilesList) {
        // Without the legacy picture permission, shows a short toast through the application
        // context and opens nothing.
        if (!UpmPermissions.isPictureAllowedLegacy()) {
            SafeToast.showShortToast(MelvenixApplication.getContext(), R.string.fm_file_no_read_perm);
            return;
        }
        previewImages(activity, groupId, kdFileInfo, allFilesList);
    }

    /**
     * Converts every image in allFilesList to ImageInfo and records the clicked file's position
     * among the images only. Example: for [doc, imgA, imgB] with imgB clicked, allImagesInfos is
     * [A, B] and selectIndex becomes 1. If the clicked file is absent or not an image, selectIndex
     * stays -1 and nothing opens. An empty list also opens nothing.
     */
    private void previewImages(Activity activity, String groupId,
                               KdFileInfo kdFileInfo, List<KdFileInfo> allFilesList) {
        if (!ResourceUtils.isCollectionEmpty(allFilesList)) {
            ArrayList<ImageInfo> allImagesInfos = new ArrayList<>();
            int selectIndex = -1;
            for (KdFileInfo info : allFilesList) {
                if (ChatFileHelper.isImageFile(info)) {
                    ImageInfo _imageInfo = ImageInfoFactory.toImageInfo(
                            info, info.isEncrypted());
                    allImagesInfos.add(_imageInfo);
                    if (TextUtils.equals(kdFileInfo.getFileId(), info.getFileId())) {
                        selectIndex = allImagesInfos.size() - 1;
                    }
                }
            }
            // getNearbyImages trims the list to images around the selection, so the index is found
            // again by file id within the shorter list.
            if (selectIndex >= 0) {
                ArrayList<ImageInfo> infoList = ImageListUtils
                        .getNearbyImages(selectIndex, allImagesInfos);
                selectIndex = ImageListUtils.indexOfFileId(infoList,
                        kdFileInfo.getFileId());

                // The colleague button flag is set only when FileLinkUtils.isExtGroup reports the
                // group as not external.
                MultiImagesFrameActivity.startWithImageListAndColleagueBtn(activity,
                        "", infoList, selectIndex,
                        !FileLinkUtils.isExtGroup(groupId), true);
            }
        }
    }

    /**
     * Writes the group id into the caller's file info object before opening the preview.
     */
    private void openFileDetail(Activity activity, KdFileInfo kd,
                                String groupId, int filePageRequest) {
        kd.setGroupId(groupId);
        FilePreviewDelegate.openPreview(
                activity, null, kd, "fromwheremsgvalue",
                null, false, false,
                filePageRequest);
    }

    /**
     * For a folder, the picker gets the folder's own id and its parent id as root. For a file, it
     * gets the folder holding the file and a null root. The same request code 104 is used in
     * launchMoveFolderWithFiles.
     */
    public void launchMoveSingleFile(FragmentActivity activity,
                                     String currentFolderId, boolean isGroupAdmin,
                                     KdFileInfo fileInfo) {
        List<KdFileInfo> moveArray = new ArrayList<>();
        moveArray.add(fileInfo);
        String rootId = null;
        String folderId;
        if (fileInfo.isFolder()) {
            rootId = fileInfo.getFatherId();
            folderId = fileInfo.getFileId();
        } else {
            folderId = fileInfo.getFolderId();
        }
        SelectMoveFolderActivity.start(activity, moveArray,
                currentFolderId, isGroupAdmin, folderId, rootId,
                104);
    }

    /**
     * Any file marked disallow-move aborts the whole move with a toast, even if other files are
     * movable, because the check returns from inside the loop. Otherwise it uses the same
     * admin/owner split as deleteFiles: none permitted shows a notice, some permitted shows a
     * warning, all permitted opens the picker. A null or empty list does nothing, unlike
     * deleteFiles.
     */
    public void moveFiles(FragmentActivity activity,
                          String currentGroupId, boolean isGroupAdmin,
                          List<KdFileInfo> adapterMoveList) {
        List<KdFileInfo> rightList = new ArrayList<>();
        boolean hasExceptMember = false;
        if (!ResourceUtils.isCollectionEmpty(adapterMoveList)) {
            for (KdFileInfo fileInfo : adapterMoveList) {
                if (fileInfo.isDisallowMove()) {
                    ToastHelper.INSTANCE.showShortMessage(ResourceUtils.getString(R.string.gf_not_support_move_media), activity);
                    return;
                }
                if (isGroupAdmin || ChatFileHelper.isOwner(fileInfo)) {
                    rightList.add(fileInfo);
                } else {
                    hasExceptMember = true;
                }
            }
            if (ResourceUtils.isCollectionEmpty(rightList)) {
                showMoveWithoutOwnFiles(activity);
                return;
            }

            if (hasExceptMember) {
                showMoveTipDialog(activity, currentGroupId, isGroupAdmin,
                        rightList);
            } else {
                launchMoveFolderWithFiles(activity, currentGroupId,
                        isGroupAdmin, rightList);
            }
        }
    }

    /**
     * Copies the list and starts the folder picker at the first file's folder. get(0) needs a
     * non-empty list, which moveFiles guarantees by returning early when rightList is empty.
     */
    private void launchMoveFolderWithFiles(FragmentActivity activity,
                                           String currentGroupId, boolean isGroupAdmin,
                                           List<KdFileInfo> rightList) {
        List<KdFileInfo> moveArray = new ArrayList<>();
        moveArray.addAll(rightList);
        SelectMoveFolderActivity.start(activity, moveArray,
                currentGroupId, isGroupAdmin,
                moveArray.get(0).getFolderId(), null, 104);
    }
}
