/*
 * Renders one square cell of a shared image grid for a KdFileItem. Image files show a remote
 * thumbnail, other files show a type icon, and a check box appears when the item is checkable.
 * Folders get an empty cell with no click listeners. A click goes to the ItemListener with the
 * last bound position, and the check box is then reset from the item's checked flag.
 */
package com.melvenix.android.ui.itemView;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.ui.model.KdFileItem;
import com.melvenix.android.ui.model.ListItem;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.alnedex.im.R;
import com.galvonex.utils.helper.YzjRemoteUrlAssembler;

import java.util.List;

/**
 * Description：分享图片
 */
public class ShareImgItemHolder extends BaseRecyclerItemHolder implements View.OnClickListener {
    private Activity mActivity;

    public ImageView imageView;
    public CheckBox mCheckBox;
    private ItemListener itemListener;
    private int mPos;

    /**
     * Cell side in pixels: a 1080-pixel-wide display gives 360, and integer division drops any
     * remainder.
     */
    private int mImgWidth;//宽度

    /**
     * The scale type from the layout is saved so icon cells can restore it after an image cell has
     * set CENTER_CROP.
     */
    private ImageView.ScaleType mDefaultScaleType;

    /**
     * Item from the last successful bind; onClick reads it again.
     */
    private KdFileItem fileItem;

    public ShareImgItemHolder(Activity context, ViewGroup root, ItemListener l) {
        super(LayoutInflater.from(root.getContext()).inflate(R.layout.atto_multi_image_grid_layout, root, false));
        this.itemListener = l;
        this.mActivity = context;
        mImgWidth = mActivity.getResources().getDisplayMetrics().widthPixels / 3;
    }

    @Override
    public void bindViews(View view) {
        imageView = view.findViewById(R.id.item_image);
        mDefaultScaleType = imageView.getScaleType();
        mCheckBox = view.findViewById(R.id.item_check);
    }

    @Override
    public void bindData(List<ListItem> datas, int pos) {
        // New square parameters are built on every bind, replacing any layout parameters the image
        // view had before.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(mImgWidth, mImgWidth);
        imageView.setLayoutParams(lp);
        this.mPos = pos;
        ListItem data = datas.get(pos);
        // Rows that are not a KdFileItem return after sizing and updating mPos, so fileItem keeps
        // the previous item.
        if (!(data instanceof KdFileItem)) {
            return;
        }
        fileItem = (KdFileItem) data;
        KdFileInfo fileInfo = fileItem.getFileInfo();
        // For folders the cell is cleared: no image, no check box and no click listeners.
        if (!fileInfo.isFolder()) {
            int imageRes = ImageUitls.scanImageWithFlags(fileInfo.getFileExt(), false, fileInfo.isEncrypted(), fileInfo.isSmartDoc());
            // A file counts as a picture only when its extension maps to the generic image icon.
            // It then gets a "w260" thumbnail by file id, cropped to fill the cell.
            if (imageRes == R.drawable.v10_file_icon_image) {//特殊处理
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                String url = YzjRemoteUrlAssembler.assembleThumbnailUrl(fileInfo.getFileId(), "w260");
                ImageLoader.loadImageOptionalFade(mActivity, url, imageView, R.color.img_load_bg, false);
            } else {
                imageView.setScaleType(mDefaultScaleType);
                imageView.setImageResource(imageRes);
            }

            //勾选框状态
            if (fileItem.isCheckable()) {
                mCheckBox.setVisibility(View.VISIBLE);
                // The check box shows the item's current flag on every bind.
                mCheckBox.setChecked(fileItem.isChecked());
            } else {
                mCheckBox.setVisibility(View.GONE);
            }
            imageView.setOnClickListener(this);
            mCheckBox.setOnClickListener(this);
        } else {
            // Folder cells have their image, check box and both listeners cleared, so a recycled
            // cell keeps nothing from before.
            imageView.setImageDrawable(null);
            mCheckBox.setVisibility(View.GONE);
            imageView.setOnClickListener(null);
            mCheckBox.setOnClickListener(null);
        }
    }

    @Override
    public void onClick(View v) {
        if (itemListener != null) {
            itemListener.onItemClick(v, mPos);
        }

        // A CheckBox toggles itself before its click listener runs. Resetting it from isChecked
        // undoes that toggle unless the listener changed the item's flag.
        if (mCheckBox.getVisibility() == View.VISIBLE) {
            mCheckBox.setChecked(fileItem.isChecked());
        }

    }
}
