/*
 * Grid cell for an image: bindMedia loads the thumbnail, two click targets forward to the folder
 * listener, and updateCheckState redraws the selection marker. The clicked item is not kept in a
 * field; onClick reads it back from the item view's tag under tag_media_item_data, so the binding
 * code must set that tag. setThumbSize resizes the root layout from a width and height pair.
 */
package com.galvonex.mediapicker.ui.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.image.ImageLoader;
import com.galvonex.mediapicker.R;
import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.mediapicker.listener.MediaFolderListener;

import java.util.HashMap;

public class MPImageVHolder extends BaseMpVHolder {
    public ImageView thumbView;
    public ImageView checkIcon;
    public View selectLayout,rootLayout;
    public TextView checkText;

    @Override
    void onBindItem(Object itemData) {
        bindMedia((BMediaFile) itemData);
    }

    private MediaFolderListener listener;

    public MPImageVHolder(View itemView, MediaFolderListener listener) {
        super(itemView);

        this.listener = listener;
        thumbView = itemView.findViewById(R.id.ivPic);
        checkIcon = itemView.findViewById(R.id.ivCheck);
        rootLayout = itemView.findViewById(R.id.rootLayout);
        selectLayout = itemView.findViewById(R.id.rlSelect);
        checkText = itemView.findViewById(R.id.tvCheck);

        rootLayout.setOnClickListener(this);
        selectLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(listener != null) {
            // getTag returns null when the tag was never set, and that null is then passed on to
            // the listener.
            BMediaFile data = (BMediaFile) itemView.getTag(R.id.tag_media_item_data);
            if(v == rootLayout) {

                listener.onMediaClick(data,getAdapterPosition(), v);
            }else if(v == selectLayout) {

                listener.onMediaSelectClick(data,getAdapterPosition(), v, this);

            }
        }
    }

    @Override
    public void updateCheckState(boolean isSingle,boolean selected, int pos) {
        // Single-select mode shows only the check icon. Multi-select writes pos into the badge, so
        // pos 3 selected shows "3" on the checked background, and deselecting clears the text and
        // swaps in the unchecked background. The multi-select branch changes no visibility, so the
        // views keep whatever visibility they already have.
        if(isSingle) {
            checkText.setVisibility(View.GONE);
            checkIcon.setVisibility(View.VISIBLE);
            final int resId = selected ? R.drawable.common_select_check : R.drawable.common_select_uncheck;
            checkIcon.setImageResource(resId);
        }else {
            if(selected) {
                checkText.setText(String.valueOf(pos));
                checkText.setBackgroundResource(R.drawable.bg_theme_galley_checked_mp);
                checkIcon.setImageResource(R.drawable.common_select_check);
            }else {
                checkText.setText("");
                checkText.setBackgroundResource(R.drawable.bg_gallery_item_uncheck_mp);
                checkIcon.setImageResource(R.drawable.common_select_uncheck);
            }

        }

    }

    @Override
    public void setThumbSize(int[] size) {
        ViewGroup.LayoutParams lp = rootLayout.getLayoutParams();
        // size[0] is the width and size[1] the height in pixels, so the array must hold at least
        // two entries.
        lp.width = size[0];
        lp.height = size[1];
        rootLayout.setLayoutParams(lp);
    }

    void bindMedia(BMediaFile data) {
        final String filePath = data.getPath();

        // GIFs go through the no-cache loader, and every other MIME type uses the sized loader
        // with two default drawables.
        if("image/gif".equals(data.getMime())){
            ImageLoader.loadImageNoCache(itemView.getContext(),filePath,thumbView, R.drawable.image_default_pic);
        }else {
            ImageLoader.loadImageSized(itemView.getContext(), filePath,thumbView,R.drawable.image_default_pic,R.drawable.dm_img_forpic_default_mp);
        }
    }

    private HashMap<String,String> extras;
    @Override
    public void setExtraParams(HashMap extras) {
        super.setExtraParams(extras);
        this.extras = extras;
    }
}
