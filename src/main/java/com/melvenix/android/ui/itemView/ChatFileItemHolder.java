/*
 * Renders one row of the chat file page for a FileItem: a folder, image or type icon, the size,
 * the upload date and time, a more button, a select-mode check box, the owner and a read/unread
 * group header. The item's flags (show more, select mode, show owner, show read status, admin)
 * decide which controls appear. The entry at pos - 1 decides whether the read status header
 * appears, so the list must be ordered for the headers to group rows. Clicks on the row, the check
 * box or the more button all reach the ItemListener with the last bound position.
 */
package com.melvenix.android.ui.itemView;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.image.ImageFileUtils;
import com.melvenix.android.ui.model.FileItem;
import com.melvenix.android.ui.model.ListItem;
import com.melvenix.android.util.ImageInfoFactory;
import com.melvenix.android.util.ResourceUtils;
import com.galvonex.common.util.StringUtils2;
import com.dornemex.eas.eclite.controller.ImageController;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.dornemex.eas.eclite.ui.utils.DateUtils;
import com.alnedex.im.R;
import com.galvonex.ui.common.CommonListItem;
import com.galvonex.ui.common.CommonListItemHolder;
import com.galvonex.upm.UpmPermissions;

import java.util.List;

import ru.truba.touchgallery.bean.ImageInfo;

/**
 * Description：会话中聊天文件页面
 */
public class ChatFileItemHolder extends BaseRecyclerItemHolder implements View.OnClickListener {
    private Activity mActivity;

    private CommonListItem listItem;
    private CommonListItemHolder contactHolder;
    private TextView statusView;

    /**
     * Read once when the holder is built; holders created earlier do not see a later permission
     * change.
     */
    private boolean thumbnailEnabled;

    private ItemListener itemListener;
    private int mPos;

    public ChatFileItemHolder(Activity context, ViewGroup root, ItemListener l) {
        super(LayoutInflater.from(root.getContext()).inflate(R.layout.fag_chatfile_item, root, false));
        this.itemListener = l;
        this.mActivity = context;
        thumbnailEnabled = UpmPermissions.isPictureAllowedLegacy();

    }

    @Override
    public void bindViews(View view) {
        statusView = view.findViewById(R.id.status_tv);
        listItem = view.findViewById(R.id.common_list_item);
        contactHolder = listItem.getContactInfoHolder();
    }


    @Override
    public void bindData(List<ListItem> datas, int pos) {
        this.mPos = pos;
        ListItem data = datas.get(pos);
        // Rows that are not a FileItem return early and keep whatever the views showed before.
        if (!(data instanceof FileItem)) {
            return;
        }
        FileItem fileItem = (FileItem) data;

        KdFileInfo fileInfo = fileItem.getFileInfo();

        // The folder check runs first, so a folder whose extension looks like an image still gets
        // the folder icon.
        if (fileInfo.isFolder()) {//文件夹
            contactHolder.setAvatarResource(R.drawable.folder_icon_share_file);
        } else if (isImageExtension(fileInfo.getFileExt())) {//判断以小图展示的图片文件
            // Without the picture permission, the generic image icon is set and no remote load is
            // made.
            if (thumbnailEnabled) {
                ImageInfo imageInfo = ImageInfoFactory.toImageInfo(fileInfo, false);
                // Thumbnails request ImageController.thumbSize as width and height, using the
                // group id and server flags from ImageInfo.
                String imageUrl = ImageFileUtils.buildImageUrlWithParams(
                        imageInfo.fromServer,
                        imageInfo.isGifType,
                        fileInfo.getGroupId(),
                        imageInfo.idOnServer,
                        ImageController.thumbSize.x, ImageController.thumbSize.y);
                contactHolder.loadAppAvatar(imageUrl, R.drawable.v10_file_icon_image);
            } else {
                contactHolder.setAvatarResource(R.drawable.v10_file_icon_image);
            }
        } else {//其他类型文件
            // Other files get an icon chosen from the extension and the encrypted and
            // smart-document flags.
            int imageRes = ImageUitls.scanImageWithFlags(fileInfo.getFileExt(), false, fileInfo.isEncrypted(), fileInfo.isSmartDoc());
            contactHolder.setAvatarResource(imageRes);
        }
        contactHolder.setFileSizeVisibility(View.VISIBLE);
        // For folders the length is shown as a count: a length of 3 gives the all_word string,
        // then 3, then the "files" string.
        if (fileInfo.isFolder())
            contactHolder
                    .setFileSize(ResourceUtils.getStringById(R.string.all_word) + (int) fileInfo.getFileLength() + ResourceUtils.getStringById(R.string.files));
        else
            contactHolder.setFileSize(StringUtils2.formatFileSize(String.valueOf(fileInfo.getFileLength())));
        // If the upload date is not numeric, the date is cleared and the time is hidden.
        try {
            // The upload string is parsed for both the date and the time; a null or non-numeric
            // value throws NumberFormatException and takes the catch branch.
            contactHolder.setCreateTime(DateUtils.formatSlashDate(Long.parseLong(fileInfo.getUploadDate())));
            contactHolder.setTimeVisibility(View.VISIBLE);
            contactHolder.setTime(DateUtils.formatHourMinute(Long.parseLong(fileInfo.getUploadDate())));
        } catch (NumberFormatException ignored) {
            contactHolder.setCreateTime("");
            contactHolder.setTimeVisibility(View.GONE);
        }

        contactHolder.setFirstLineText(fileInfo.getFileName());
        contactHolder.setFirstLineTextColor(mActivity.getResources().getColorStateList(R.color.selector_flie_text_fc52fc2));
        //设置分享框状态
        statusView.setVisibility(View.GONE);
        // Stays null on the first row or when the previous entry is not a FileItem, and that
        // forces the read status header to show.
        KdFileInfo lastKdInfo = null;
        if (pos > 0) {//上一项的文件信息，用于判断是否显示已读/未读分组
            final ListItem lastData = datas.get(pos - 1);
            if (lastData instanceof FileItem) {
                lastKdInfo = ((FileItem) lastData).getFileInfo();
            }
        }
        contactHolder.setRightMoreImage(R.drawable.bg_list_btn_more);

        // Without isShowMore the more button is hidden whatever the ownership.
        if (fileItem.isShowMore()) {
            // Non-folders, folders owned by the current user and items marked admin all take the
            // else branch and show the more button.
            if (fileInfo.isFolder() && !fileInfo.getOwnerId().equals(Me.get().getUserId()) && !fileItem.isAdmin()) {
                if (fileInfo.getOwnerId().equals(Me.get().getUserId()) || fileItem.isAdmin()) {
                    contactHolder.setRightMoreVisibility(View.VISIBLE);
                } else {
                    contactHolder.setRightMoreVisibility(View.GONE);
                }
            } else {
                contactHolder.setRightMoreVisibility(View.VISIBLE);
            }
        } else {
            contactHolder.setRightMoreVisibility(View.GONE);
        }

        // Select mode overrides the more-button decision above, so this block has to run after it.
        if (fileItem.isSelectMode()) {
            if (contactHolder.getRightMoreVisibility() == View.VISIBLE) {
                contactHolder.setRightMoreVisibility(View.GONE);
            }
            contactHolder.setLeftCheckVisibility(View.VISIBLE);
            if (fileInfo.isFolder()) {
                // In select mode folders get a dimmed check image, while files ask the item for
                // their check icon.
                contactHolder.setLeftCheckImage(R.drawable.common_dimmed);
            } else {
                contactHolder.setLeftCheckImage(fileItem.getCheckIconRes(mActivity));
            }
        } else {
            contactHolder.setLeftCheckVisibility(View.GONE);
        }
        if (fileItem.isShowOwner()) {
            if (!StringUtils2.isBlank(fileInfo.getOwnerName())) {
                contactHolder.setFileOwner(fileInfo.getOwnerName());
                contactHolder.setFileOwnerVisibility(View.VISIBLE);
            } else {
                // The owner text is cleared as well as hidden, so a recycled row holds no earlier
                // owner name.
                contactHolder.setFileOwner("");
                contactHolder.setFileOwnerVisibility(View.GONE);
            }
        } else {
            contactHolder.setFileOwnerVisibility(View.GONE);

        }

        // The header appears only where the read state changes. For rows that are read, read and
        // unread, row 0 shows it (no previous row), row 1 stays hidden from the earlier reset, and
        // row 2 shows it again.
        if (fileItem.isShowReadStatus()) {
            String aState;
            if (fileInfo.isRead()) {
                aState = ResourceUtils.getStringById(R.string.act_fileshare_person_tv_readed_text);
            } else {
                aState = ResourceUtils.getStringById(R.string.act_fileshare_person_tv_unread_text);
            }
            if (lastKdInfo == null) {
                statusView.setVisibility(View.VISIBLE);
                statusView.setText(aState);
            } else if (lastKdInfo.isRead() != fileInfo.isRead()) {
                statusView.setVisibility(View.VISIBLE);
                statusView.setText(aState);
            }
        }

        bindListeners();
    }

    /**
     * Only lowercase matches count: "PNG" returns false, and null or empty returns false.
     */
    private boolean isImageExtension(String ext) {
        if (TextUtils.isEmpty(ext)) {
            return false;
        }
        return ext.equals("png") || ext.equals("gif") || ext.equals("jpg") || ext.equals("jpeg") || ext.equals("bmp");
    }

    private void bindListeners() {
        // The row, the check box and the more button all route to the same onClick.
        listItem.setOnClickListener(this);
        contactHolder.setLeftCheckClickListener(this);
        contactHolder.setRightMoreClickListener(this);
    }

    @Override
    public void onClick(View v) {

        if (itemListener != null) {
            // The clicked view tells the listener which control was pressed.
            itemListener.onItemClick(v, mPos);
        }
    }
}
