/*
 * Adds a single status footer after the data rows of a RecyclerView adapter and supports paged
 * loading as the user scrolls. Subclasses supply data rows through the four abstract methods,
 * while this class owns the last position. EndlessScrollListener watches scrolling and asks for
 * the next page when the end is near. It reads the same footerState that the footer displays.
 * Callers report each load's outcome through updateFooterAfterLoad or showLoadFailedFooter, which
 * decide whether further loads can be triggered.
 */
package com.galvonex.ui.view;

import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.alnedex.im.R;

import java.util.Locale;

public abstract class BaseEndlessAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * A view type reserved for the footer; getDataViewType must never return this value.
     */
    private final static int ITEM_FOOTER = -1000;

    /**
     * The page number of the first page; calculatePage adds it so that page numbering can start at
     * a value other than 0.
     */
    private int pageOffset = 0;

    /**
     * The expected size of a full page. A shorter result means the last page has been reached.
     */
    private int pageSize = 40;

    /**
     * Besides the footer's look, this decides whether scrolling may request more data (only NORMAL
     * and LOAD_FAILED allow it).
     */
    private int footerState = FooterState.NORMAL;

    private FooterStyle footerStyle = new FooterStyle();

    /**
     * Created on the first attach and reused afterwards.
     */
    EndlessScrollListener scrollListener;

    public void setPageOffset(int pageOffset) {
        this.pageOffset = pageOffset;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * A listener passed on a later call is ignored, because the first one is kept. The caller must
     * still add the returned listener to the RecyclerView.
     */
    public EndlessScrollListener attachLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        if (scrollListener == null) {
            scrollListener = new EndlessScrollListener(onLoadMoreListener);
        }
        return scrollListener;
    }

    private void setFooterState(int state) {
        footerState = state;
    }

    /**
     * The footer is always the last item, so getItemCount() - 1 is its position.
     */
    void resetFooterState(boolean notifyChanged) {
        setFooterState(FooterState.NORMAL);
        if (notifyChanged) {
            notifyItemChanged(getItemCount() - 1);
        }
    }

    /**
     * 显示加载中的Footer，适用于整个数据会在一开始加载1页数据，此方法可以避免这次加载过程中上拉加载造成碰撞
     */
    public void showLoadingFooter() {
        setFooterState(FooterState.LOADING);
        // new Handler() binds to the calling thread's looper, so this must run on a looper thread
        // such as the main thread. Posting runs the notify after the current call returns, for
        // example outside a layout or scroll callback.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                notifyItemChanged(getItemCount() - 1);
            }
        });
    }

    /**
     * With pageSize 40: an empty page 0 gives NO_DATA, an empty later page gives NO_MORE_DATA, 15
     * results give NO_MORE_DATA, and 40 results give NORMAL, which allows the next load.
     */
    public void updateFooterAfterLoad(int page, int resultSize) {
        if (resultSize <= 0) {
            if (page == 0) {
                setFooterState(FooterState.NO_DATA);
            } else {
                setFooterState(FooterState.NO_MORE_DATA);
            }
        } else if (resultSize < pageSize) {
            setFooterState(FooterState.NO_MORE_DATA);
        } else {
            setFooterState(FooterState.NORMAL);
        }
        notifyItemChanged(getItemCount() - 1);
    }

    public void showLoadFailedFooter() {
        setFooterState(FooterState.LOAD_FAILED);
        notifyItemChanged(getItemCount() - 1);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_FOOTER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_footer_simple, parent, false);
            return new FooterViewHolder(view);
        }
        return createDataViewHolder(parent, viewType);
    }

    /**
     * The last position is always the footer, so the cast holds as long as getItemViewType returns
     * ITEM_FOOTER there.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position == getItemCount() - 1) {
            ((FooterViewHolder) holder).updateFooterView();
        } else {
            bindDataViewHolder(holder, position);
        }
    }

    @Override
    public int getItemCount() {
        // The footer row exists even with no data, so the count is never below 1.
        return getDataItemCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == getItemCount() - 1) {
            return ITEM_FOOTER;
        }
        return getDataViewType(position);
    }

    public abstract int getDataViewType(int position);

    public abstract RecyclerView.ViewHolder createDataViewHolder(ViewGroup parent, int viewType);

    public abstract void bindDataViewHolder(RecyclerView.ViewHolder holder, int position);

    public abstract int getDataItemCount();

    /**
     * A resource id of 0 means the matching default string is used. A null colour or size keeps
     * what the footer layout defines.
     */
    static class FooterStyle {
        String noDataText = "没有数据";
        String noMoreText = "没有更多了";
        String loadFailedText = "加载失败";

        int loadMoreResId = 0;
        int noDataResId = 0;
        int loadFailedResId = 0;

        Integer textColor;
        Integer backgroundColor;
        Integer textSize;

    }

    /**
     * NORMAL hides the footer and allows loading. LOADING shows the progress bar and blocks
     * loading. The three terminal or error states show text, and only LOAD_FAILED still allows
     * another load.
     */
    static class FooterState {
        public final static int NORMAL = 100;

        public final static int LOADING = 101;

        public final static int NO_MORE_DATA = 102;

        public final static int NO_DATA = 103;

        public final static int LOAD_FAILED = 105;
    }

    /**
     * The style is applied once, when the holder is created; later style changes affect only new
     * footer holders.
     */
    class FooterViewHolder extends RecyclerView.ViewHolder {

        View progressBar;

        TextView textView;

        public FooterViewHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progress);
            textView = (TextView) itemView.findViewById(R.id.text_view);

            if (footerStyle.textColor != null) {
                textView.setTextColor(footerStyle.textColor);
            }
            if (footerStyle.textSize != null) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, footerStyle.textSize);
            }
            if (footerStyle.backgroundColor != null) {
                itemView.setBackgroundColor(footerStyle.backgroundColor);
            }
        }

        public void updateFooterView() {
            switch (footerState) {
                case FooterState.NORMAL:
                    progressBar.setVisibility(View.GONE);
                    // GONE collapses the footer in the NORMAL state, while the other states use
                    // INVISIBLE to keep the layout space.
                    textView.setVisibility(View.GONE);
                    break;
                case FooterState.LOADING:
                    progressBar.setVisibility(View.VISIBLE);
                    textView.setVisibility(View.INVISIBLE);
                    break;
                case FooterState.LOAD_FAILED:
                    progressBar.setVisibility(View.INVISIBLE);
                    textView.setVisibility(View.VISIBLE);
                    if (footerStyle.loadFailedResId == 0) {
                        textView.setText(footerStyle.loadFailedText);
                    } else {
                        textView.setText(footerStyle.loadFailedResId);
                    }
                    break;
                case FooterState.NO_DATA:
                    progressBar.setVisibility(View.INVISIBLE);
                    textView.setVisibility(View.VISIBLE);
                    if (footerStyle.noDataResId == 0) {
                        textView.setText(footerStyle.noDataText);
                    } else {
                        textView.setText(footerStyle.noDataResId);
                    }
                    break;
                case FooterState.NO_MORE_DATA:
                    progressBar.setVisibility(View.INVISIBLE);
                    textView.setVisibility(View.VISIBLE);
                    // The NO_MORE_DATA text can be overridden by loadMoreResId.
                    if (footerStyle.loadMoreResId == 0) {
                        textView.setText(footerStyle.noMoreText);
                    } else {
                        textView.setText(footerStyle.loadMoreResId);
                    }
                    break;
            }
        }
    }

    public interface OnLoadMoreListener {
        void onLoadMore(int nextPage);
    }

    /**
     * As an inner class it uses the pageSize and pageOffset of the adapter that created it, while
     * the footer state comes from the RecyclerView's current adapter.
     */
    public class EndlessScrollListener extends RecyclerView.OnScrollListener {

        private final String TAG = EndlessScrollListener.class.getSimpleName();

        boolean debugEnabled = false;

        private RecyclerView.LayoutManager mLayoutManager;

        /**
         * The number of items before the end at which loading starts; it is scaled by the span
         * count once a grid layout is detected.
         */
        private int loadThreshold = 3;

        private OnLoadMoreListener loadMoreListener;


        public EndlessScrollListener(OnLoadMoreListener loadMoreListener) {
            this.loadMoreListener = loadMoreListener;
        }

        /**
         * This runs only while mLayoutManager is null, so the span scaling happens once: 3 spans
         * turn the threshold of 3 into 9. A layout manager swapped in later is not picked up.
         */
        private void initLayoutManager(RecyclerView recyclerView) {
            mLayoutManager = recyclerView.getLayoutManager();
            BaseEndlessAdapter adapter = (BaseEndlessAdapter) recyclerView.getAdapter();
            if (mLayoutManager instanceof GridLayoutManager) {
                loadThreshold *= ((GridLayoutManager) mLayoutManager).getSpanCount();
            } else if (mLayoutManager instanceof StaggeredGridLayoutManager) {
                loadThreshold *= ((StaggeredGridLayoutManager) mLayoutManager).getSpanCount();
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
            if (!(adapter instanceof BaseEndlessAdapter)) {
                // Attaching this listener to a RecyclerView with any other adapter fails on the
                // first scroll.
                throw new RuntimeException("Adapter must extend BaseEndlessAdapter");
            }
            if (mLayoutManager == null) {
                initLayoutManager(recyclerView);
            }

            BaseEndlessAdapter baseEndlessAdapter = (BaseEndlessAdapter) adapter;
            // The listener never changes the state itself. While the state stays NORMAL, every
            // scroll callback in range calls onLoadMore again, so the caller should move the state
            // out of NORMAL, for example with showLoadingFooter.
            boolean shouldLoadMore = (baseEndlessAdapter.footerState == FooterState.NORMAL || baseEndlessAdapter.footerState == FooterState.LOAD_FAILED);
            if (debugEnabled) {
                Log.d(TAG, String.format(Locale.US, "[EndlessScroller] onScrolled, RecyclerView scroll state = %d, adapter footer state = %d",
                        recyclerView.getScrollState(), baseEndlessAdapter.footerState));
            }
            // Callbacks while the scroll state is idle, such as those caused by layout changes,
            // never trigger a load.
            if (shouldLoadMore && recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
                int lastVisible = 0;
                if (mLayoutManager instanceof StaggeredGridLayoutManager) {
                    int[] visiblePositions = ((StaggeredGridLayoutManager) mLayoutManager).findLastVisibleItemPositions(null);
                    lastVisible = findMaxPosition(visiblePositions);
                } else if (mLayoutManager instanceof GridLayoutManager) {
                    lastVisible = ((GridLayoutManager) mLayoutManager).findLastVisibleItemPosition();
                } else if (mLayoutManager instanceof LinearLayoutManager) {
                    lastVisible = ((LinearLayoutManager) mLayoutManager).findLastVisibleItemPosition();
                }
                if (debugEnabled) {
                    Log.d(TAG, String.format(Locale.US, "[EndlessScroller] lastVisible = %d, threshold = %d, total = %d", lastVisible, loadThreshold, baseEndlessAdapter.getItemCount()));
                }
                // With 40 data items plus the footer (41 in total) and a threshold of 3, a load
                // fires once lastVisible reaches 37, because 37 + 1 + 3 = 41.
                if (lastVisible + 1 + loadThreshold >= baseEndlessAdapter.getItemCount()) {
                    if (debugEnabled) {
                        Log.d(TAG, String.format(Locale.US, "[EndlessScroller] Bingo! EndlessScroller is loading more, lastVisible = %d, threshold = %d, total = %d",
                                lastVisible, loadThreshold, baseEndlessAdapter.getItemCount()));
                    }
                    // With 40 items, pageSize 40 and offset 0, the current page is 0 and page 1 is
                    // requested. With no data, pageOffset itself is requested.
                    int page = calculatePage(baseEndlessAdapter.getDataItemCount());
                    loadMoreListener.onLoadMore(page + 1);
                }
            }
        }

        /**
         * 根据数据条数来计算当前数据应该处于第几页，用来算下一页显示的是哪一页
         * @param dataSize 数据条数
         * @return 当前页
         */
        private int calculatePage(int dataSize) {
            if (dataSize <= 0) {
                // Returning one page below the offset makes the caller's +1 request the first
                // page.
                return pageOffset - 1;
            }
            return (dataSize - 1) / pageSize + pageOffset;
        }

        /**
         * Takes the largest last-visible position across the staggered spans. An empty array gives
         * 0.
         */
        private int findMaxPosition(int[] positions) {
            int max = 0;
            for (int i = 0; i < positions.length; ++i) {
                if (i == 0) {
                    max = positions[i];
                } else {
                    if (positions[i] > max) {
                        max = positions[i];
                    }
                }
            }

            return max;
        }
    }
}
