/*
 * Drives a TwinklingRefreshLayout for pull-to-refresh and paged load-more over a file list
 * adapter. A pull calls the listener's onRenamed with the adapter's group id, folder id and folder
 * name. A load-more calls onFileSelected with the saved cursor. Results come back through
 * onFileResult, which fills the adapter and saves the next cursor. The loading flag is shared by
 * the pull handler, its timer and finishRefreshing, and the layout tag is shared by load-more and
 * clearLoadTag.
 */
package com.galvonex.chatfile.ui.adapter2;

import com.melvenix.android.domain.KdFileInfo;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.galvonex.chatfile.callback.FileCallbacks;
import com.galvonex.chatfile.data.PageParams;
import com.galvonex.chatfile.data.response.ListFileResult;
import com.galvonex.chatfile.state.FileCacheHolder;
import com.galvonex.chatfile.ui.view.GFPullRefreshHeader;
import com.galvonex.common.util.MainThread;
import com.galvonex.meeting.facade.MeetingFacade;
import com.galvonex.utils.dialog.DialogUtils;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class FileListRefresher implements FileCallbacks<ListFileResult, KdFileInfo> {

    /**
     * True from a pull until the refresh is ended; while it is true, a further pull does not call
     * the listener again.
     */
    private AtomicBoolean loading = new AtomicBoolean(false);

    private UploadCallback listener;

    private TwinklingRefreshLayout layout;

    private GFPullRefreshHeader header;

    /**
     * Next page to ask for, set by onFileResult only when the result reports more; it keeps its
     * last value once load-more is turned off.
     */
    private PageParams loadMoreCursor;

    private BaseGFTabAdapter<KdFileInfo, PageParams, FileCacheHolder> adapter;

    public FileListRefresher(TwinklingRefreshLayout layout, BaseGFTabAdapter<KdFileInfo, PageParams, FileCacheHolder> adapter) {
        this.adapter = adapter;
        this.layout = layout;
        initLayout();
    }

    private void initLayout() {
        header = new GFPullRefreshHeader(layout.getContext());
        layout.setHeaderView(header);
        layout.setOverScrollTopShow(true);
        layout.setBottomView(MeetingFacade.createRefreshLayout(layout.getContext()));
        layout.setEnableRefresh(true);
        layout.setNestedScrollingEnabled(true);
        layout.setEnableOverScroll(true);
        layout.setAutoLoadMore(true);
        layout.setEnableKeepIView(true);
        layout.setOverScrollBottomShow(true);
        // Load-more stays off until onFileResult sees a result with more pages.
        layout.setEnableLoadmore(false);

        layout.setOnRefreshListener(new RefreshListenerAdapter() {

            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                // A pull made while loading is still true, for example a second pull one second
                // after the first, skips the listener. Each pull still posts its own timer, so the
                // first timer clears the flag at two seconds.
                if (listener != null && !loading.get()) {
                    listener.onRenamed(adapter.getGroupId(), adapter.getFolderId(), adapter.getFolderName());
                }
                loading.set(true);
                // Finish the refresh animation if no result has ended it within two seconds
                MainThread.getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Skips the finish when the context has gone or a result has already ended
                        // the refresh through finishRefreshing.
                        if (isLayoutAlive(refreshLayout) && loading.get()) {
                            loading.set(false);
                            refreshLayout.finishRefreshing();
                            header.resetViews();
                        }
                    }
                }, 2000);
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                // The tag holds the cursor already requested, so the same page is not loaded twice
                if (loadMoreCursor != null && listener != null) {
                    // The cursor is kept as the tag, so a second onLoadMore call with an equal cursor falls
                    // through to finishLoadmore instead of requesting again.
                    if (!loadMoreCursor.equals(refreshLayout.getTag())) {
                        listener.onFileSelected(adapter.getGroupId(), adapter.getFolderId(), adapter.getFolderName(), loadMoreCursor);
                        refreshLayout.setTag(loadMoreCursor.copy());
                        // Returning skips finishLoadmore; stopLoadMore is left to end this load.
                        return;
                    }
                }
                // Reached with no cursor, no listener, or a cursor equal to the tag, so the
                // load-more spinner is closed at once.
                refreshLayout.finishLoadmore();
            }

        });

    }

    public void setListener(UploadCallback listener) {
        this.listener = listener;
    }

    public void clearLoadTag() {
        if (layout != null) {
            layout.setTag(null);
        }
    }

    /**
     * start is the offset handed to isHasMore and fromFileResult. A reset result replaces all rows
     * and clears the tag, so the first page after it can be requested again even if its cursor
     * equals the old one; any other result is appended.
     */
    public void onFileResult(int start, ListFileResult result) {
        List<KdFileInfo> res = extractFiles(result);
        if (result.isNeedResetAll()) {
            adapter.replaceData(res);
            clearLoadTag();
        } else {
            adapter.addAll(res);
        }
        if (result.isHasMore(start)) {
            loadMoreCursor = PageParams.fromFileResult(result, start);
            layout.setEnableLoadmore(true);
        } else {
            layout.setEnableLoadmore(false);
        }
    }

    /**
     * Hook for subclasses to filter rows before they reach the adapter; here the list is passed
     * through as is.
     */
    public List<KdFileInfo> extractFiles(ListFileResult result) {
        return result.getFileList();
    }

    /**
     * Ends a load-more started by onLoadMore, which returns without finishing once it has called
     * the listener.
     */
    public void stopLoadMore() {
        layout.finishLoadmore();
    }

    /**
     * Does nothing when force is false or the layout is no longer alive; otherwise it clears
     * loading, so the pending timer will not finish a second time.
     */
    public void finishRefreshing(boolean force) {
        if (force && isLayoutAlive(layout)) {
            loading.set(false);
            layout.finishRefreshing();
            header.resetViews();
        }
    }

    /**
     * Alive means the header exists, the layout is non-null and DialogUtils does not report its
     * context as finished.
     */
    private boolean isLayoutAlive(TwinklingRefreshLayout refreshLayout) {
        return header != null && refreshLayout != null
                && !DialogUtils.isContextFinished(refreshLayout.getContext());
    }
}
