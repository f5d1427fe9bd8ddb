/*
 * Draws the footer under file and image chat messages and, for files sent from a group folder,
 * opens that folder when its name is tapped. bind hides every footer view, returns early for any
 * message type other than 4, 8 or 15, then shows one of several footers: a preview-only label with
 * an icon for type 15, a "from folder" label plus the folder name for type 8 messages with a
 * folder id, and the app name for image entities. Tapping the folder name runs onFolderClick,
 * which checks the group, then openFolder, which sends a FileInFolderRequest and compares the
 * folder id returned with the one stored in the message. The Activity given to the constructor is
 * used for dialogs, toasts and starting screens.
 */
package com.galvonex.im.chat.adapter.viewholder;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.util.LoadingDialogHelper;
import com.melvenix.android.util.ResourceUtils;
import com.melvenix.android.util.SafeToast;
import com.melvenix.android.util.TrackUtils;
import com.dornemex.eas.eclite.message.FileInFolderRequest;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.mapper.ChatMessageHelper;
import com.alnedex.im.R;
import com.galvonex.chatfile.ui.FolderDetailActivity;
import com.galvonex.chatfile.ui.GroupFileMainActivity;
import com.galvonex.im.chat.adapter.data.ChatDataStore;
import com.galvonex.im.chat.entity.FileMsgEntity;
import com.galvonex.im.chat.entity.ImageMsgEntity;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.utils.dialog.DialogUtils;
import com.galvonex.utils.dialog.MyDialogBase;

import org.json.JSONObject;

public class FileFooterHolder {
    public View footerView;
    public TextView footerText;
    public ImageView footerLogo;
    public TextView extraText;

    private Activity activity;

    public FileFooterHolder(Activity activity, View view) {
        this.activity = activity;
        footerView = view.findViewById(R.id.chatting_msg_item_footer);
        footerText = (TextView) view.findViewById(R.id.chatting_msg_item_footer_text);
        footerLogo = (ImageView) view.findViewById(R.id.chatting_msg_item_footer_logo);
        extraText = (TextView) view.findViewById(R.id.extra_text);
    }

    /**
     * mItem must be non-null, since its msgType is read before any check; chatDataStore is only
     * used later, when the folder name is tapped.
     */
    public void bind(RecMessageItem mItem, ChatDataStore chatDataStore) {
        // Every view is hidden first because the holder is rebound to different messages; later
        // branches only turn views on, so any branch that does not run leaves its views hidden.
        footerView.setVisibility(View.GONE);
        footerLogo.setVisibility(View.GONE);
        footerText.setVisibility(View.GONE);
        extraText.setVisibility(View.GONE);
        // Messages of any type other than 4, 8 or 15 get no footer at all.
        if (mItem.msgType != 4
                && mItem.msgType != 8
                && mItem.msgType != 15) {
            return;
        }
        // 文件只有预览
        if (15 == mItem.msgType) {
            footerView.setVisibility(View.VISIBLE);
            // 文件要有文件隐藏图标
            footerLogo.setVisibility(View.VISIBLE);
            footerLogo.setImageResource(R.drawable.fag_chatfile_jiami);
            footerText.setVisibility(View.VISIBLE);
            footerText.setText(R.string.only_preview);
            footerText.setTextColor(MelvenixApplication.getContext().getResources().getColor(R.color.fc5));
        } else if ("10204".equals(mItem.fromClientId)
                && mItem.isLeftShow()
                && !ChatMessageHelper.isEmojiOriginal(mItem)) {
            // A left-shown message from the client id "10204" that is not an original emoji keeps
            // the footer hidden here; the branches below can still show it.
            footerView.setVisibility(View.GONE);
        }
        // The entity is built once here and captured final so the click listener uses the values
        // read at bind time.
        final FileMsgEntity fileMsg = new FileMsgEntity(mItem);
        // Only type 8 messages that carry a non-empty folder id get the folder footer, with no
        // logo.
        if (!TextUtils.isEmpty(fileMsg.folderId) && 8 == mItem.msgType) {
            // 来自文件夹到文件
            footerView.setVisibility(View.VISIBLE);
            footerLogo.setVisibility(View.GONE);
            // 来自文件夹实现
            footerText.setVisibility(View.VISIBLE);
            // The color is set explicitly because the same text view gets a different color in the
            // type 15 branch.
            footerText.setTextColor(MelvenixApplication.getContext().getResources().getColor(R.color
                    .fc2));
            footerText.setText(R.string.come_from_foler);
            extraText.setVisibility(View.VISIBLE);
            String folderName = fileMsg.folderName;
            // An empty or null folder name is shown as empty text.
            extraText.setText(TextUtils.isEmpty(folderName) ? "" : folderName);
            extraText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onFolderClick(fileMsg, chatDataStore);
                }
            });
        }
        // Only when mItem is itself an ImageMsgEntity is a new entity built from it to read
        // appName; a non-empty app name replaces any footer text set by an earlier branch.
        if (mItem instanceof ImageMsgEntity) {
            ImageMsgEntity imageMsg = new ImageMsgEntity(mItem);
            if (!TextUtils.isEmpty(imageMsg.appName)) {
                footerView.setVisibility(View.VISIBLE);
                footerText.setVisibility(View.VISIBLE);
                footerText.setText(imageMsg.appName);
            }
        }
    }

    /**
     * @apiNote 打开文件夹
     */
    private void openFolder(final FileMsgEntity fileMsg, final ChatDataStore chatDataStore) {
        // The loading dialog is shown before the request is queued and dismissed in both the
        // success and the failure callback.
        LoadingDialogHelper.getInstance().showLoadingById(activity, R.string.ext_256);
        FileInFolderRequest fileInFolderRequest = new FileInFolderRequest(
                new Response.ResponseCallback() {
                    @Override
                    protected void onSuccess(Object data) {
                        // The response data is expected to be a JSONObject; the cast fails for
                        // anything else.
                        handleSuccess((JSONObject) data);
                    }

                    protected void handleSuccess(JSONObject object) {
                        LoadingDialogHelper.getInstance().dismissLoading();
                        // optString returns an empty string when fileId is missing, which never
                        // equals the non-empty folder id that made the link visible, so that case
                        // leads to the moved-file dialog.
                        final String fileId = object.optString("fileId");
                        // A fileId of "0" takes its display name from the root folder string
                        // resource instead of the response; in the dialog below that same id opens
                        // GroupFileMainActivity instead of a folder screen.
                        final String folderName = "0".equals(fileId) ? ResourceUtils.getStringById(R
                                .string.root_foler) : object.optString
                                ("fileName");
                        // When the returned id matches the folder id recorded in the message, that
                        // folder opens directly without a dialog.
                        if (fileId.equals(fileMsg.folderId)) {
                            // 跳文件夹内
                            FolderDetailActivity.start(activity, fileId, chatDataStore
                                            .group.isGroupManagerIsMe(), folderName, chatDataStore
                                            .group.groupId,
                                    -1);
                        } else {
                            // Otherwise a dialog formats the file name and the returned folder
                            // name into its message, and only its confirm button navigates.
                            DialogUtils.createDefaultDialog(activity, null, String.format
                                            (activity.getString(R.string.file_has_moved),
                                                    fileMsg.name, folderName), ResourceUtils
                                            .getStringById(R
                                                    .string.ext_580), null, activity
                                            .getString(R.string.go_immediately),
                                    new MyDialogBase.ButtonClickListener() {
                                        @Override
                                        public void onBtnClick(View view) {
                                            if ("0".equals(fileId)) {
                                                //到根目录
                                                GroupFileMainActivity.start(activity, chatDataStore
                                                        .groupId, chatDataStore.group
                                                        .isGroupManagerIsMe(), 0);
                                            } else {
                                                //到别的文件夹
                                                FolderDetailActivity.start(activity, fileId,
                                                        chatDataStore.group.isGroupManagerIsMe(),
                                                        folderName, chatDataStore.group.groupId,
                                                        -1);
                                            }
                                        }
                                    }
                            );
                        }
                    }

                    @Override
                    protected void onFail(NetworkException exception) {
                        LoadingDialogHelper.getInstance().dismissLoading();
                        SafeToast.showShortToast(activity, ResourceUtils.getStringById(R.string
                                .ext_495));
                    }
                });
        // Params are set after the callback is built and before enqueueing; the group id comes
        // from the store, while the file and message ids come from the tapped message.
        fileInFolderRequest.setParams(chatDataStore.groupId, fileMsg
                .fileId, fileMsg.msgId);
        NetManager.getInstance().enqueue(fileInFolderRequest);
    }

    /**
     * 文件夹点击
     */
    private void onFolderClick(FileMsgEntity fileMsg, ChatDataStore chatDataStore) {
        // The event is traced on every tap, even when the group check below blocks opening.
        TrackUtils.traceEvent(null, "groupfile_sysmessage_folder");
        // A missing or disabled group shows a notice instead of calling openFolder, which reads
        // chatDataStore.group for the group manager flag and group id.
        if (chatDataStore.group == null
                || !chatDataStore.group
                .isEnable()) {
            // 群不可用时
            DialogUtils.createSimpleActivityDialog(activity,
                    "",
                    activity.getResources().getString(R.string.not_in_group_tips),
                    activity.getResources().getString(R.string.confirm),
                    null);

        } else {
            openFolder(fileMsg, chatDataStore);
        }
    }
}
