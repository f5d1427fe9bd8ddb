/*
 * Supplies a ViewPager with pages backed by a list of media files, and leaves page creation to
 * subclasses. It handles page removal and tracks which page is selected. The pager calls
 * setPrimaryItem each time it settles on a page; this adapter records the position in
 * mCurrentPosition and notifies the listener only when the position has changed, so repeated calls
 * for one page fire a single onPageSelected. Each page object is the page view itself, which
 * isViewFromObject and destroyItem both rely on, and saved pager state is always null.
 */
package com.galvonex.mediapicker.widget.adpter;

import android.content.Context;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.galvonex.mediapicker.bean.BMediaFile;

import java.util.List;

public class BasePagerAdapter extends PagerAdapter {
    protected List<BMediaFile> items = null;
    protected final Context mContext;
    /**
     * Starts at -1 so that the first setPrimaryItem call, including one for position 0, counts as
     * a change.
     */
    protected int mCurrentPosition = -1;

    protected PageEventListener itemListener;

    public BasePagerAdapter() {
        mContext = null;
    }

    public BasePagerAdapter(Context context, List<BMediaFile> items) {
        this.items = items;
        mContext = context;
    }

    public void setData(List<BMediaFile> items) {
        this.items = items;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        if (mCurrentPosition == position) {
            return;
        }
        mCurrentPosition = position;
        if (itemListener != null) {
            itemListener.onPageSelected(position);
        }
    }

    @Override
    public void destroyItem(final ViewGroup container, final int position,
                            final Object object) {
        // The page object must be the View that was added to the container, or this cast fails.
        container.removeView((View) object);
    }

    @Override
    public void startUpdate(ViewGroup container) {
    }

    @Override
    public void finishUpdate(ViewGroup container) {
    }

    @Override
    public int getCount() {
        // The no-argument constructor leaves items null, so setData must supply a list before the
        // pager asks for the count.
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are matched by identity with the view, so a subclass's instantiateItem must return
        // the very view it added.
        return view.equals(object);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    public void setItemListener(PageEventListener itemListener) {
        this.itemListener = itemListener;
    }

    /**
     * onItemAction reports a per-page action with optional extra data; onPageSelected is sent only
     * from setPrimaryItem on a position change.
     */
    public interface PageEventListener {

        void onItemAction(int position, Object... extra);

        void onPageSelected(int position);
    }
}
