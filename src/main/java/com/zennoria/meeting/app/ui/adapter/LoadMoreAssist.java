/*
 * Sets up a TwinklingRefreshLayout for bottom loading only and applies new participant lists to a
 * MultiItemTypeAdapter. Loading stays off until applyDiff reports more data; reaching the bottom
 * then calls the OnLoadMoreListener, and the caller stops the spinner with finishLoading.
 * applyDiff also toggles an optional empty view.
 */
package com.zennoria.meeting.app.ui.adapter;

import android.view.View;

import androidx.recyclerview.widget.DiffUtil;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.galvonex.common.ui.adapter.recyclerview.MultiItemTypeAdapter;
import com.zennoria.meeting.app.request.MeetingUserStatusModel;
import com.zennoria.meeting.app.ui.widget.MeetingLoadingView;

import java.util.List;

public class LoadMoreAssist {
    private TwinklingRefreshLayout refreshLayout;

    private MultiItemTypeAdapter<MeetingUserStatusModel> adapter;

    private OnLoadMoreListener loadMoreListener;

    private View emptyView;

    public LoadMoreAssist(TwinklingRefreshLayout refreshLayout, MultiItemTypeAdapter<MeetingUserStatusModel> adapter) {
        this.refreshLayout = refreshLayout;
        this.adapter = adapter;
        initRefreshLayout();
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
    }

    private void initRefreshLayout() {
        refreshLayout.setBottomView(new MeetingLoadingView(refreshLayout.getContext()));
        // Pull-to-refresh and over-scroll are off; auto load-more with the custom bottom view is
        // configured, but setEnableLoadmore(false) keeps it idle until applyDiff turns it on.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setNestedScrollingEnabled(false);
        refreshLayout.setEnableOverScroll(false);
        refreshLayout.setAutoLoadMore(true);
        refreshLayout.setEnableKeepIView(true);
        refreshLayout.setOverScrollBottomShow(true);
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                if (loadMoreListener != null) {
                    loadMoreListener.onLoadMore();
                }
            }
        });
    }

    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void applyDiff(DiffUtil.DiffResult diffResult, List<MeetingUserStatusModel> userList, boolean loadMore) {
        // The adapter's data must hold the new list before dispatching, since the notifications
        // make RecyclerView rebind rows from getDatas; diffResult must have been computed against
        // the list the adapter held before.
        adapter.getDatas().clear();
        adapter.getDatas().addAll(userList);
        diffResult.dispatchUpdatesTo(adapter);
        // Each apply decides again, so passing false, e.g. after the last page, stops further
        // load-more calls.
        refreshLayout.setEnableLoadmore(loadMore);
        if (emptyView != null) {
            // Checked after the update, so an empty new list shows the empty view.
            emptyView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        }
    }

    public void finishLoading() {
        refreshLayout.finishLoadmore();
    }

    public interface OnLoadMoreListener{
        void onLoadMore();
    }
}
