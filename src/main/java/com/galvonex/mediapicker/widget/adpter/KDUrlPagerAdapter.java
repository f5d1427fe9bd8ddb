/*
 * Shows each media item as a zoomable MPTouchImageView page in a pager. instantiateItem builds a
 * page view, wires it to one shared edit map and to click handlers, then loads it, while
 * destroyItem recycles it. setPrimaryItem records the page now in front and tells a ScaleViewPager
 * which visible inner view to treat as shown. getItemPosition makes every data change rebuild all
 * pages.
 */
package com.galvonex.mediapicker.widget.adpter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.github.chrisbanes.photoview.ScaleViewPager;
import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.mediapicker.widget.MPTouchImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.truba.touchgallery.TouchView.TouchItemListener;

public class KDUrlPagerAdapter extends BasePagerAdapter {
    public boolean editable = true;
    private int lastPosition = -1;
    /**
     * The same map instance is passed to every page view through setImageEditMap, so all pages
     * share one edit state.
     */
    private Map<String, String> imageEdits = new HashMap<>();
    private View currentView;

    public KDUrlPagerAdapter(final Context mContext, List<BMediaFile> imageInfos) {
        super(mContext, imageInfos);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // ViewPager calls setPrimaryItem often during layout and scrolling, so repeated calls for
        // the same page and view object return early.
        if (lastPosition == position && object == currentView)
            return;
        lastPosition = position;
        if (object != null) {
            MPTouchImageView imageView = (MPTouchImageView) object;
            currentView = imageView;
            if (container instanceof ScaleViewPager) {
                ScaleViewPager pager = (ScaleViewPager) container;
                if (imageView.subsamplingImageView != null
                        && imageView.subsamplingImageView.getVisibility() == View.VISIBLE)
                    pager.setCurrentShowView(imageView.subsamplingImageView);
                // If both inner views are visible, the plain imageView wins because it is set
                // second.
                if (imageView.imageView != null
                        && imageView.imageView.getVisibility() == View.VISIBLE)
                    pager.setCurrentShowView(imageView.imageView);
            }
        }
    }



    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        BMediaFile item = getItem(position);
        if (item != null) {
            MPTouchImageView mTouchView = new MPTouchImageView(mContext, item, container, position);
            mTouchView.setImageEditMap(imageEdits);
            mTouchView.setItemClickListener(new TouchItemListener() {
                @Override
                public void onItemLongClick(int type, Object... data) {

                    // A long press reports only this page's position to the listener kept by the
                    // base class.
                    if (itemListener != null) {
                        itemListener.onItemAction(position);
                    }
                }

                @Override
                public void onItemClick(int type, Object... data) {
                    // A single tap closes the hosting screen, but only when the adapter was built
                    // with an Activity context.
                    if (mContext instanceof Activity) {
                        ((Activity) mContext).finish();
                    }
                }
            });
            mTouchView.loadImage();
            mTouchView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            // Index 0 inserts the new page below the container's existing children.
            container.addView(mTouchView, 0);
            return mTouchView;
        }
        return super.instantiateItem(container, position);
    }

    public View getCurrentView() {
        return currentView;
    }

    @Override
    public void destroyItem(final ViewGroup container, final int position,
                            final Object object) {
        if (object instanceof MPTouchImageView) {
            MPTouchImageView mTouchView = (MPTouchImageView) object;
            // The view recycles its content before the base class handles removal.
            mTouchView.recycle();
        }
        super.destroyItem(container, position, object);
    }

    // 返回指定位置的媒体文件

    public BMediaFile getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes ViewPager destroy and re-create every page after
        // notifyDataSetChanged, so setPrimaryItem then receives new view objects.
        return POSITION_NONE;
    }
}
