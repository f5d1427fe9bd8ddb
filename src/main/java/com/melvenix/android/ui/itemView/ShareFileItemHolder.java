/*
 * Fills a common list row from a KdFileItem with name, upload time, owner, and for files a size,
 * extension icon and optional check; folders get a folder icon and an arrow. The divider's left
 * inset depends on whether the check is shown, and the divider is hidden at the last position.
 * bindData keeps the bound item so onClick can refresh the check image after the ItemListener
 * runs.
 */
package com.melvenix.android.ui.itemView;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.ui.model.KdFileItem;
import com.melvenix.android.ui.model.ListItem;
import com.melvenix.android.util.DensityUtils;
import com.galvonex.common.util.StringUtils2;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.dornemex.eas.eclite.ui.utils.DateUtils;
import com.alnedex.im.R;
import com.galvonex.ui.common.CommonListItem;
import com.galvonex.ui.common.CommonListItemHolder;

import java.util.List;

/**
 * Description：分享文件
 */
public class ShareFileItemHolder extends BaseRecyclerItemHolder implements View.OnClickListener {
    private Activity mActivity;

    public View rootView;
    private CommonListItem listItem;
    private CommonListItemHolder contactHolder;
    private KdFileItem fileItem;
    private ItemListener itemListener;
    private int mPos;

    private View dividerView;

    public ShareFileItemHolder(Activity context, ViewGroup root, ItemListener l) {
        super(LayoutInflater.from(root.getContext()).inflate(R.layout.fag_xtshare_file_item, root, false));
        this.itemListener = l;
        this.mActivity = context;
    }

    /**
     * Hiding returns before any layout change. When shown, the left margin is 108 dp with the
     * check and 68 dp without, about 216 or 136 px at density 2, and the height comes from the
     * common frame line dimension. The cast requires the divider to sit in a FrameLayout.
     */
    public void updateDivider(boolean visible, boolean full) {
        if (dividerView == null)
            return;
        dividerView.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (!visible)
            return;
        float padding = full ? 108.0F : 68.0F;
        int paddingPx = DensityUtils.dip2px(mActivity, padding);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) dividerView.getLayoutParams();
        layoutParams.setMargins(paddingPx, 0, 0, 0);
        layoutParams.height = dividerView.getContext().getResources()
                .getDimensionPixelSize(R.dimen.common_bg_frame_line);
        dividerView.setLayoutParams(layoutParams);
    }

    @Override
    public void bindViews(View view) {
        rootView = view;
        listItem = view.findViewById(R.id.common_list_item);
        contactHolder = listItem.getContactInfoHolder();
        dividerView = view.findViewById(R.id.line_divider);
    }


    @Override
    public void bindData(List<ListItem> datas, int pos) {
        mPos = pos;
        // The arrow is hidden before the type check, and the folder branch turns it back on.
        contactHolder.setArrowVisibility(View.GONE);
        ListItem data = datas.get(pos);
        if (!(data instanceof KdFileItem)) {
            return;
        }
        fileItem = (KdFileItem) data;
        KdFileInfo fileInfo = fileItem.getFileInfo();

        contactHolder.setFirstLineText(fileInfo.getFileName());
        contactHolder.setCreateTime(DateUtils.formatSlashDate(Long.parseLong(fileInfo.getUploadDate())));
        contactHolder.setTimeVisibility(View.VISIBLE);
        contactHolder.setTime(DateUtils.formatHourMinute(Long.parseLong(fileInfo.getUploadDate())));

        if (!StringUtils2.isBlank(fileInfo.getOwnerName())) {
            contactHolder.setFileOwner(fileInfo.getOwnerName());
            contactHolder.setFileOwnerVisibility(View.VISIBLE);
        } else {
            contactHolder.setFileOwnerVisibility(View.GONE);
        }

        // Files get an extension icon, a size and an optional check. Folders get the item's folder
        // icon and an arrow, with no size and no check.
        if (!fileInfo.isFolder()) {
            //勾选框状态
            if (fileItem.isCheckable()) {
                contactHolder.setLeftCheckImage(fileItem.getCheckIconRes(mActivity));
                contactHolder.setLeftCheckVisibility(View.VISIBLE);
                // A checkable file uses the 108 dp divider inset; every other row uses 68 dp.
                updateDivider(true, true);
            } else {
                contactHolder.setLeftCheckVisibility(View.GONE);
                updateDivider(true, false);
            }

            // Uses scanImage, which is not given the encrypted and smart-document flags.
            int imageRes = ImageUitls.scanImage(fileInfo.getFileExt(), false);
            contactHolder.setAvatarResource(imageRes);

            contactHolder.setArrowVisibility(View.GONE);
            contactHolder.setFileSizeVisibility(View.VISIBLE);
            contactHolder.setFileSize(StringUtils2.formatFileSize(String.valueOf(fileInfo.getFileLength())));
        } else {
            contactHolder.setAvatarResource(fileItem.getFolderIconRes());

            contactHolder.setArrowVisibility(View.VISIBLE);
            contactHolder.setFileSizeVisibility(View.GONE);
            contactHolder.setLeftCheckVisibility(View.GONE);
            updateDivider(true, false);
        }

        // 隐藏底部分割线
        if (pos == datas.size() - 1) {
            // Placed after the branches so that the last row's divider is always hidden,
            // overriding what was set above.
            updateDivider(false, false);
        }

        bindListeners();
    }

    private void bindListeners() {
        // Clicks on the root view and on the row content both go to onClick.
        rootView.setOnClickListener(this);
        contactHolder.setContentClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (itemListener != null) {
            itemListener.onItemClick(v, mPos);
        }
        // Runs after the listener, so a checked state that the listener changed on the item shows
        // without rebinding the row.
        if (contactHolder.getLeftCheckVisibility() == View.VISIBLE) {
            contactHolder.setLeftCheckImage(fileItem.getCheckIconRes(mActivity));
        }
    }
}
