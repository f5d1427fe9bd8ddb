/*
 * Pages full-screen previews of media files, building one MPTouchImageView per page, which loads
 * its own image, and recycling it when the page is destroyed. Long presses and clicks on a page
 * are forwarded to the ItemChangeListener as removal and insertion events. currentPosition records
 * the page last made primary, so setPrimaryItem hands the visible zoomable view to a
 * ScaleViewPager only once per page change, and getCurrentItem reads from it. replaceItemPath
 * swaps one entry for a new PictureFile; because getItemPosition always returns POSITION_NONE,
 * each notifyDataSetChanged rebuilds every live page. saveState returns null and restoreState does
 * nothing, so this adapter keeps no pager state of its own.
 */
package com.galvonex.mediapicker.ui.adapter;

import android.app.Activity;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import com.github.chrisbanes.photoview.ScaleViewPager;
import com.melvenix.android.util.ResourceUtils;
import com.galvonex.common.util.FileUtils4;
import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.mediapicker.bean.PictureFile;
import com.galvonex.mediapicker.listener.ItemChangeListener;
import com.galvonex.mediapicker.widget.MPTouchImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.truba.touchgallery.TouchView.TouchItemListener;

/**
 * 图片预览adapter
 */
public class MediaPreviewAdapter extends PagerAdapter {

    private ItemChangeListener listener;
    private Activity activity;
    private List<BMediaFile> mDataList;
    private HashMap<String, String> extras = new HashMap<>();
    /**
     * -1 means no page has been made primary yet, or the pages were just rebuilt; it makes the
     * next setPrimaryItem call do its work.
     */
    private int currentPosition = -1;

    public MediaPreviewAdapter(Activity activity, List<BMediaFile> dataList) {
        this.activity = activity;
        this.mDataList = dataList;
    }

    public void setCurrentPosition(int position) {
        this.currentPosition = position;
    }

    public void setListener(ItemChangeListener listener) {
        this.listener = listener;
    }

    /**
     * A null map is ignored and keeps the previous extras; otherwise the old entries are replaced
     * wholesale.
     */
    public void setExtraParams(Map<String, String> params) {
        if (params != null) {
            extras.clear();
            extras.putAll(params);
        }
    }

    /**
     * Only the first entry whose path matches is replaced, and nothing changes when none matches;
     * the replacement is always a PictureFile, whatever type the old entry had.
     */
    public void replaceItemPath(String old, String newPath) {
        if (ResourceUtils.isCollectionEmpty(mDataList)) return;
        int idx = -1;
        long oldToken = -1;
        for (int i = 0; i < mDataList.size(); i++) {
            BMediaFile item = mDataList.get(i);
            if (TextUtils.equals(item.getPath(), old)) {
                idx = i;
                oldToken = item.getDateToken();
                break;
            }
        }
        if (idx != -1) {
            PictureFile newPicture = new PictureFile();
            newPicture.setPath(newPath);
            long newToken = FileUtils4.getFileDateToken(newPath);
            // Keeps the old entry's date token when it is positive and reads one from the new file
            // only otherwise.
            newPicture.setDateToken(oldToken > 0 ? oldToken : newToken);
            mDataList.set(idx, newPicture);
            // This takes effect because getItemPosition returns POSITION_NONE, so the page is
            // rebuilt with the new path.
            // All pages are recreated, so the next setPrimaryItem must update the current view.
            currentPosition = -1;
            notifyDataSetChanged();
        }
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // The pager calls this repeatedly for the same page, so repeat calls return early here.
        if (currentPosition == position) return;
        currentPosition = position;

        MPTouchImageView imageView = (MPTouchImageView) object;
        if (container instanceof ScaleViewPager) {
            ScaleViewPager viewPager = (ScaleViewPager) container;
            // If both views are visible, imageView wins because it is set last.
            if (imageView.subsamplingImageView != null && imageView.subsamplingImageView.getVisibility() == View.VISIBLE) {
                viewPager.setCurrentShowView(imageView.subsamplingImageView);
            }
            if (imageView.imageView != null && imageView.imageView.getVisibility() == View.VISIBLE) {
                viewPager.setCurrentShowView(imageView.imageView);
            }
        }
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        final BMediaFile item = getItem(position);
        if (item != null) {
            // item is null only when the list is empty.
            MPTouchImageView imageView = new MPTouchImageView(this.activity, item, container, position);
            imageView.setItemClickListener(new TouchItemListener() {
                @Override
                public void onItemLongClick(int index, Object... objects) {
                    if (listener != null) {
                        // Long press reports the position captured when the page was created,
                        // while click reports the index supplied by the view.
                        listener.onItemRemoved(position, item);
                    }
                }

                @Override
                public void onItemClick(int index, Object... objects) {
                    if (listener != null) {
                        listener.onItemInserted(index, item);
                    }
                }
            });
            imageView.loadImage();
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            imageView.setLayoutParams(lp);
            // The view itself is returned as the page key, which is what isViewFromObject compares
            // against.
            container.addView(imageView, 0);
            return imageView;
        }
        return super.instantiateItem(container, position);
    }

    public BMediaFile getItem(int position) {
        if (ResourceUtils.isCollectionEmpty(this.mDataList)) {
            return null;
        }
        return mDataList.get(position);
    }

    public BMediaFile getCurrentItem() {
        if (ResourceUtils.isCollectionEmpty(this.mDataList)) {
            return null;
        }
        // Falls back to the first item before any page has been made primary, e.g. -1 becomes 0; a
        // position past the end is not checked.
        int position = Math.max(this.currentPosition, 0);
        BMediaFile file = mDataList.get(position);
        return file;
    }

    @Override
    public int getCount() {
        return ResourceUtils.isCollectionEmpty(mDataList) ? 0 : mDataList.size();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // recycle() runs before the view is detached from the container.
        if (object instanceof MPTouchImageView) {
            ((MPTouchImageView) object).recycle();
        }
        container.removeView((View) object);
    }

    public void onRelease() {
        if (extras != null) {
            extras.clear();
            extras = null;
        }
        // The list is stored by reference, so clearing it also empties the caller's list.
        if (mDataList != null) {
            mDataList.clear();
            mDataList = null;
        }
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public void restoreState(@Nullable Parcelable state, @Nullable ClassLoader loader) {

    }

    @Nullable
    @Override
    public Parcelable saveState() {
        return null;
    }
}
