/*
 * Builds one ViewPager page per EmotionPage, each holding an EmotionRecyclerView grid of emotion
 * items. For each page it picks a column count and a preview setting from the page's data-set
 * type. It then wraps every item with the set's base URI and type for EmotionGridAdapter, and
 * gives the recycler a matching list of GIF URLs for previewing. Preview changes and item clicks
 * from every grid are forwarded to the listeners stored on this adapter.
 */
package com.melvenix.android.ui.view.emotion.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.viewpager.widget.PagerAdapter;

import com.melvenix.android.ui.entity.EmotionGifWrapper;
import com.melvenix.android.ui.view.emotion.EmotionPage;
import com.melvenix.android.ui.view.emotion.EmotionRecyclerView;
import com.melvenix.android.ui.view.emotion.ItemClickCallback;
import com.melvenix.android.ui.view.emotion.PreViewListener;
import com.melvenix.android.ui.viewholder.EmotionGridHolder;
import com.alnedex.im.R;
import com.galvonex.utils.helper.YzjRemoteUrlAssembler;

import java.util.ArrayList;
import java.util.List;

public class EmotionAdapter extends PagerAdapter {


    private Context mContext;
    /**
     * getCount and bindPage read this without a null check, so it must be set through setDataList
     * before the pager asks for its count.
     */
    private List<EmotionPage> mDataList;
    private ItemClickCallback itemClickListener;
    private PreViewListener preViewListener;

    public EmotionAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // Pages are keyed by their root view, which instantiateItem returns as the page object.
        return view == o;
    }

    @Override
    @NonNull
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Each position gets a freshly inflated layout and holder; destroyItem only detaches the
        // view, so nothing is reused between positions.
        View view = View.inflate(mContext, R.layout.emotion_item_layout, null);
        EmotionGridHolder holder = new EmotionGridHolder(
                view);
        bindPage(position, holder);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    private void bindPage(int position, EmotionGridHolder holder) {
        EmotionPage dataWrapper = mDataList.get(position);
        // Despite its name, this value becomes the grid's span count. Type 0 uses 7 columns and
        // turns the long-press preview off, while types 1 and 2 keep 4 columns with the preview
        // on.
        int padding = 4;
        switch (dataWrapper.getDataSet().getType()) {
            case 0:
                padding = 7;
                holder.getEmotionRecyclerView().setShowPreView(false);
                break;
            case 2:
                holder.getEmotionRecyclerView().setShowPreView(true);
                break;
            case 1:
                holder.getEmotionRecyclerView().setShowPreView(true);
                break;
            default:
                padding = 0;
                break;
        }
        bindRecyclerView(padding, holder.getEmotionRecyclerView(), dataWrapper);
    }

    private void bindRecyclerView(int spanCount, final EmotionRecyclerView recyclerView, EmotionPage emotionDataSet) {
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, spanCount));
        recyclerView.setHasFixedSize(true);

        // Each wrapper carries the page's base URI and type, so EmotionGridAdapter can choose a
        // view type and build image URLs per item without reaching back to the data set.
        final List<EmotionGifWrapper> dataList = new ArrayList<>();
        int dataCount = emotionDataSet.getEmotionItems().size();
        for (int i = 0; i < dataCount; i++) {
            EmotionGifWrapper item = new EmotionGifWrapper();
            item.setEmotionDataItem(emotionDataSet.getEmotionItems().get(i));
            item.setBaseUrl(emotionDataSet.getDataSet().getBaseUri());
            item.setViewType(emotionDataSet.getDataSet().getType());
            dataList.add(item);
        }

        EmotionGridAdapter adapter = new EmotionGridAdapter(mContext);
        adapter.setDataList(dataList);
        recyclerView.setAdapter(adapter);

        // Built in the same order as the grid items, so index i matches grid position i. Items
        // without a GIF add null instead of being skipped, which keeps the indexes aligned.
        List<String> urls = new ArrayList<>();
        for (int i = 0; i < emotionDataSet.getEmotionItems().size(); i++) {
            if (!TextUtils.isEmpty(emotionDataSet.getEmotionItems().get(i).getGif())) {
                // Type 1 GIFs go through the remote URL assembler for the original download. Every
                // other type prefixes the set's base URI by plain concatenation.
                if (emotionDataSet.getDataSet().getType() == 1) {
                    urls.add(YzjRemoteUrlAssembler.assemble(emotionDataSet.getEmotionItems().get(i).getGif(), YzjRemoteUrlAssembler.DownloadType.ORIGINAL));
                } else {
                    urls.add(emotionDataSet.getDataSet().getBaseUri() + emotionDataSet.getEmotionItems().get(i).getGif());
                }
            } else {
                urls.add(null);
            }
        }
        recyclerView.setGifUrls(urls);
        // The adapter's preViewListener is read when the event fires, so a listener set after
        // binding still receives it.
        recyclerView.setPreViewListener(new PreViewListener() {
            @Override
            public void onPreViewChanged(boolean scrollEnabled) {
                if (preViewListener != null) {
                    preViewListener.onPreViewChanged(scrollEnabled);
                }
            }
        });
        recyclerView.setOnItemClickListener(new EmotionRecyclerView.OnItemClickListener() {
            @Override
            public void onItemClick(View item, int position) {
                // Looks up the wrapper by grid position to report its view type and the original
                // emotion item. The callback field is read at click time, not at bind time.
                itemClickListener.onItemClick(item, dataList.get(position).getViewType(), position, dataList.get(position).getEmotionDataItem());
            }

            @Override
            public void onItemLongClick(View item, int position) {

            }
        });
        
    }


    public void setPreViewListener(PreViewListener listener) {
        this.preViewListener = listener;
    }

    public void setItemClickListener(ItemClickCallback listener) {
        this.itemClickListener = listener;
    }

    public void setDataList(List<EmotionPage> list) {
        this.mDataList = list;
    }
}
