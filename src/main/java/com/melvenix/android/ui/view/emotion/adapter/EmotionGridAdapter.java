/*
 * Renders the items of one emotion page in a grid, choosing a holder layout from each item's view
 * type. Type 0 shows a bundled drawable. Type 2 shows a captioned image loaded from the base URL
 * plus the item's static picture. Type 1 loads its static picture from an assembled remote URL,
 * sending an openToken request header. For types 1 and 2, an item with no static picture falls
 * back to its bundled resource id.
 */
package com.melvenix.android.ui.view.emotion.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.image.Strategy;
import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.ui.entity.EmotionGifWrapper;
import com.melvenix.android.ui.viewholder.AssetsEmotionItemViewHolder;
import com.melvenix.android.ui.viewholder.CharEmotionItemViewHolder;
import com.melvenix.android.ui.viewholder.CustomEmotionItemViewHolder;
import com.dornemex.emp.storage.prefs.EmpAccountManager;
import com.alnedex.im.R;
import com.galvonex.utils.helper.YzjRemoteUrlAssembler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EmotionGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<EmotionGifWrapper> mDataList;
    /**
     * The token is read once in the constructor, so this adapter keeps sending the value current
     * when it was built.
     */
    private Map<String,String> headers = new HashMap<>();
    private Context mContext;

    public EmotionGridAdapter(Context context) {
        this.mContext = context;
        headers.put("openToken", EmpAccountManager.getInstance().getOpenToken());

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // View types match EmotionGifWrapper.getViewType, which EmotionAdapter fills from the data
        // set's type.
        switch (viewType) {
            case 0:
                viewHolder = new CharEmotionItemViewHolder(View.inflate(parent.getContext(), R.layout.emotion_char_grid_item_layout, null));
                break;
            case 2:
                viewHolder = new AssetsEmotionItemViewHolder(View.inflate(parent.getContext(), R.layout.gridview_gif_expression, null));
                break;
            case 1:
                viewHolder = new CustomEmotionItemViewHolder(View.inflate(parent.getContext(), R.layout.gridview_custom_emotion, null));
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        EmotionGifWrapper wrapper = mDataList.get(position);
        // Switching on the holder's own type is consistent with the item because
        // onCreateViewHolder built the holder from getItemViewType for the same data.
        switch (holder.getItemViewType()) {
            case 0:
                CharEmotionItemViewHolder charEmotionItemViewHolder = (CharEmotionItemViewHolder) holder;
                charEmotionItemViewHolder.getImageView().setImageResource(wrapper.getEmotionDataItem().getResId());
                break;
            case 2:
                AssetsEmotionItemViewHolder assetsEmotionItemViewHolder = (AssetsEmotionItemViewHolder) holder;
                assetsEmotionItemViewHolder.getImageView().setBackgroundResource(R.drawable.bg_gifexpression_item_image);
                assetsEmotionItemViewHolder.getTextView().setText(wrapper.getEmotionDataItem().getInfo());
                // An empty or null static picture means the image comes from the item's resource
                // id instead of the network.
                if (TextUtils.isEmpty(wrapper.getEmotionDataItem().getStaticPicture())) {
                    assetsEmotionItemViewHolder.getImageView().setImageResource(wrapper.getEmotionDataItem().getResId());
                } else {
                    // The URL is the base URL and picture name joined by plain concatenation.
                    // Source data is cached on disk, and the placeholder shows until loading
                    // finishes.
                    ImageLoader.getRequestManager(mContext).load(wrapper.getBaseUrl() + wrapper.getEmotionDataItem().getStaticPicture()).diskCacheStrategy(Strategy.SOURCE).placeholder(R.drawable.common_img_place_pic).into(assetsEmotionItemViewHolder.getImageView());
                }
                break;
            case 1:
                CustomEmotionItemViewHolder customEmotionItemViewHolder = (CustomEmotionItemViewHolder) holder;
                customEmotionItemViewHolder.getImageView().setBackgroundResource(R.drawable.bg_custom_emotion_item_image);
                if (TextUtils.isEmpty(wrapper.getEmotionDataItem().getStaticPicture())) {
                    customEmotionItemViewHolder.getImageView().setImageResource(wrapper.getEmotionDataItem().getResId());
                } else {
                    // Unlike the GIF preview URL, which uses ORIGINAL, the picture key is expanded
                    // with DownloadType.NONE, and the request carries the openToken header map.
                    ImageLoader.loadFileOrUrlWithHeaders(mContext,
                            YzjRemoteUrlAssembler.assemble(wrapper.getEmotionDataItem().getStaticPicture(), YzjRemoteUrlAssembler.DownloadType.NONE), null, customEmotionItemViewHolder.getImageView(), R.drawable.common_img_place_pic, headers, null);
                }
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Reads the list set by setDataList directly, so it must be set before the RecyclerView
        // lays out.
        return mDataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mDataList.get(position).getViewType();
    }

    public void setDataList(List<EmotionGifWrapper> list) {
        this.mDataList = list;
    }
}
