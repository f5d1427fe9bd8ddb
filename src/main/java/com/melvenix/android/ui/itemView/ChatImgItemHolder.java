/*
 * Fills a square grid cell a third of the screen wide from a FileItem. Files whose icon is the
 * image icon get a center-cropped remote thumbnail by file id; other files get their static icon.
 * In select mode a check mark shows the item's image-checked state. Clicks on the image or the
 * check go to the ItemListener with the last bound position.
 */
package com.melvenix.android.ui.itemView;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.ui.model.FileItem;
import com.melvenix.android.ui.model.ListItem;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.alnedex.im.R;
import com.galvonex.utils.helper.YzjRemoteUrlAssembler;

import java.util.List;

/**
 * Description：会话
 */
public class ChatImgItemHolder extends BaseRecyclerItemHolder implements View.OnClickListener {
    private Activity mActivity;

    public ImageView imageView;
    private ImageView checkView;
    private ItemListener itemListener;
    private int mPos;

    /**
     * Screen width divided by three, computed once with integer division. For example, 1080 pixels
     * gives 360-pixel cells, and 1081 also gives 360.
     */
    private int mImgWidth;//宽度

    public ChatImgItemHolder(Activity context, ViewGroup root, ItemListener l) {
        super(LayoutInflater.from(root.getContext()).inflate(R.layout.multi_img_choose_item, root, false));
        this.itemListener = l;
        this.mActivity = context;
        mImgWidth = mActivity.getResources().getDisplayMetrics().widthPixels / 3;
    }

    @Override
    public void bindViews(View view) {
        imageView = view.findViewById(R.id.item_image);
        checkView = view.findViewById(R.id.item_check);
    }

    @Override
    public void bindData(List<ListItem> datas, int pos) {
        // The size is applied before the type check, so entries that are not FileItem still get a
        // square cell.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(mImgWidth, mImgWidth);
        imageView.setLayoutParams(lp);
        this.mPos = pos;
        ListItem data = datas.get(pos);
        if (!(data instanceof FileItem)) {
            return;
        }
        FileItem fileItem = (FileItem) data;
        KdFileInfo kdFileInfo = fileItem.getFileInfo();
        int imageRes = ImageUitls.scanImageWithFlags(kdFileInfo.getFileExt(), false, kdFileInfo.isEncrypted(), kdFileInfo.isSmartDoc());
        // Getting the image icon back for the extension is the cue to load a thumbnail by file id
        // instead of showing the icon.
        if (imageRes == R.drawable.v10_file_icon_image) {//特殊处理
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            String url = YzjRemoteUrlAssembler.assembleThumbnailUrl(kdFileInfo.getFileId(), "w280");
            ImageLoader.loadImageOptionalFade(mActivity, url, imageView, R.color.img_load_bg, false);
        } else {
            imageView.setImageResource(imageRes);
        }

        //勾选框状态
        if (fileItem.isSelectMode()) {
            // The check reads isImageChecked, not the general checked flag.
            checkView.setVisibility(View.VISIBLE);
            if (fileItem.isImageChecked()) {
                checkView.setImageResource(R.drawable.img_select_check);
            } else {
                checkView.setImageResource(R.drawable.gallery_image_select_uncheck);
            }

        } else {
            checkView.setVisibility(View.GONE);
        }

        // Reattached on each full bind; non-file entries return before this line.
        bindListeners();

    }

    private void bindListeners() {
        imageView.setOnClickListener(this);
        checkView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        if (itemListener != null) {
            itemListener.onItemClick(v, mPos);
        }
    }
}
