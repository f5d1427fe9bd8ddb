/*
 * Renders one row of the in-chat file list for a FileItem, filling a shared list-item layout with
 * an icon or remote image, a check box in select mode, the size, the upload date and time, and the
 * owner. bindData writes into the views that bindViews looked up, so those fields must be set
 * before any bind. Each click on the row or its check box goes to the ItemListener together with
 * the position from the latest bind. The holder never changes the checked state itself; it only
 * shows the item's flag on the next bind.
 */
package com.melvenix.android.ui.itemView;

import android.app.Activity;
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
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.dornemex.eas.eclite.ui.utils.DateUtils;
import com.alnedex.im.R;
import com.galvonex.ui.common.CommonListItem;
import com.galvonex.ui.common.CommonListItemHolder;

import java.util.List;

import ru.truba.touchgallery.bean.ImageInfo;

/**
 * 会话中文件视图
 */

public class ChatDirectryItemHolder extends BaseRecyclerItemHolder implements View.OnClickListener {
    /**
     * Used only to resolve the title's color state list.
     */
    private Activity mActivity;

    private CommonListItem listItem;
    /**
     * Row holder taken from listItem in bindViews; every visual change in bindData goes through
     * it.
     */
    private CommonListItemHolder contactHolder;
    private TextView statusView;


    private ItemListener itemListener;
    /**
     * Position from the latest bindData, reported by onClick; it changes whenever the holder is
     * reused for another row.
     */
    private int mPos;

    public ChatDirectryItemHolder(Activity context, ViewGroup root, ItemListener l) {
        // Inflating with attachToRoot false leaves attaching the row to the RecyclerView.
        super(LayoutInflater.from(root.getContext()).inflate(R.layout.fag_chatfile_item, root, false));
        this.itemListener = l;
        this.mActivity = context;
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
        // Rows that are not a FileItem return before any view is touched, so they keep whatever
        // the holder showed last.
        if (!(data instanceof FileItem)) {
            return;
        }
        FileItem kdFileItem = (FileItem) data;

        KdFileInfo kdFileInfo = kdFileItem.getFileInfo();

        //判断以小图展示的图片文件
        String groupId = kdFileInfo.getGroupId();
        // A non-blank group id takes the remote image path, while a blank or missing one falls
        // back to an icon chosen from the extension.
        boolean isGroupFile = !StringUtils2.isBlank(groupId);
        if (isGroupFile) {//群文件中的图片文件


            ImageInfo imageInfo = ImageInfoFactory.toImageInfo(kdFileInfo, false);
            // The URL comes from the server flags that ImageInfoFactory derives, the group id, and
            // ImageController.maxSize as the requested width and height.
            String imageUrl = ImageFileUtils.buildImageUrlWithParams(
                    imageInfo.fromServer,
                    imageInfo.isGifType,
                    kdFileInfo.getGroupId(),
                    imageInfo.idOnServer,
                    ImageController.maxSize.x, ImageController.maxSize.y);
            // The generic image icon is passed along with the URL.
            contactHolder.loadAppAvatar(imageUrl, R.drawable.v10_file_icon_image);

        } else {
            // The icon resource is chosen from the extension together with the encrypted and
            // smart-document flags.
            int imageRes = ImageUitls.scanImageWithFlags(kdFileInfo.getFileExt(), false, kdFileInfo.isEncrypted(), kdFileInfo.isSmartDoc());
            contactHolder.setAvatarResource(imageRes);
        }

        //勾选框状态
        if (kdFileItem.isSelectMode()) {
            // Select mode shows the left check box and hides the right more control.
            contactHolder.setLeftCheckVisibility(View.VISIBLE);
            contactHolder.setRightMoreVisibility(View.GONE);
            if (kdFileItem.isChecked()) {
                // The icon only mirrors isChecked; a toggle made by the listener appears after the
                // next bind.
                contactHolder.setLeftCheckImage(R.drawable.common_single_select);
            } else {
                contactHolder.setLeftCheckImage(R.drawable.common_uncheck);
            }

        } else {
            contactHolder.setLeftCheckVisibility(View.GONE);
        }

        //文件夹
        if (kdFileInfo.isFolder())
            contactHolder.setAvatarResource(R.drawable.folder_icon_share_file);
        contactHolder.setFileSizeVisibility(View.VISIBLE);
        // For folders the length is shown as a count: a length of 12 gives the "all" string, then
        // 12, then the "files" string. Files pass their byte length as a string to formatFileSize.
        if (kdFileInfo.isFolder())
            contactHolder
                    .setFileSize(ResourceUtils.getStringById(R.string.all) + (int) kdFileInfo.getFileLength() + ResourceUtils.getStringById(R.string.files));
        else
            contactHolder.setFileSize(StringUtils2.formatFileSize(String.valueOf(kdFileInfo.getFileLength())));
        // The upload date must be a numeric string. If parsing fails, the date is cleared and
        // the time is hidden.
        try {
            // The upload string is parsed twice, once for the slash date and once for the hour and
            // minute. A null string also throws NumberFormatException and so takes the catch
            // branch.
            contactHolder.setCreateTime(DateUtils.formatSlashDate(Long.parseLong(kdFileInfo.getUploadDate())));
            contactHolder.setTimeVisibility(View.VISIBLE);
            contactHolder.setTime(DateUtils.formatHourMinute(Long.parseLong(kdFileInfo.getUploadDate())));
        } catch (NumberFormatException e) {
            contactHolder.setCreateTime("");
            contactHolder.setTimeVisibility(View.GONE);
        }
        // The owner view shows the name when it is non-blank, and is hidden otherwise.
        contactHolder.setFileOwnerVisibility(View.VISIBLE);

        if (!StringUtils2.isBlank(kdFileInfo.getOwnerName())) {
            contactHolder.setFileOwner(kdFileInfo.getOwnerName());

        } else {
            contactHolder.setFileOwnerVisibility(View.GONE);
        }
        contactHolder.setFirstLineText(kdFileInfo.getFileName());
        // A color state list lets the title color follow the row's view state.
        contactHolder.setFirstLineTextColor(mActivity.getResources().getColorStateList(R.color.selector_flie_text_fc52fc2));
        //设置分享框状态
        statusView.setVisibility(View.GONE);
        if (pos > 0) {//上一项的文件信息
            final ListItem lastData = datas.get(pos - 1);
            if (lastData instanceof FileItem) {
                ((FileItem) lastData).getFileInfo();
            }
        }

        // Listeners are set again on every bind, so a recycled holder reports the new mPos.
        bindListeners();

    }

    private void bindListeners() {
        // The row and the check box share this holder's onClick.
        listItem.setOnClickListener(this);
        contactHolder.setLeftCheckClickListener(this);
    }

    @Override
    public void onClick(View v) {

        if (itemListener != null) {
            // The clicked view is passed on so the listener can tell the row from the check box.
            itemListener.onItemClick(v, mPos);
        }
    }
}
