/*
 * Sets up a TwinklingRefreshLayout for pull-to-refresh only: load-more is off, and no result
 * handling exists here. A pull calls the listener's onRenamed with the adapter's group id, folder
 * id and folder name, and a two-second timer then ends the refresh animation. The loading flag is
 * shared by the pull handler and that timer.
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
import com.galvonex.utils.dialog.DialogUtils;

import java.util.concurrent.atomic.AtomicBoolean;

public class SimpleFileRefresher implements FileCallbacks<ListFileResult, KdFileInfo> {

    /**
     * Within this class only the delayed runnable clears this flag, so a further pull within two
     * seconds of the first does not call the listener.
     */
    private AtomicBoolean loading = new AtomicBoolean(false);

    private UploadCallback listener;

    private BaseGFTabAdapter<KdFileInfo, PageParams, FileCacheHolder> adapter;

    private TwinklingRefreshLayout layout;

    private GFPullRefreshHeader header;

    public SimpleFileRefresher(TwinklingRefreshLayout layout, BaseGFTabAdapter<KdFileInfo, PageParams, FileCacheHolder> adapter) {
        this.adapter = adapter;
        this.layout = layout;
        initLayout();
    }

    private void initLayout() {
        header = new GFPullRefreshHeader(layout.getContext());
        layout.setHeaderView(header);
        layout.setOverScrollTopShow(true);
        layout.setEnableRefresh(true);
        layout.setNestedScrollingEnabled(true);
        layout.setEnableOverScroll(true);
        // With load-more and auto load-more both off and no onLoadMore override, the layout never
        // asks this class for another page.
        layout.setAutoLoadMore(false);
        layout.setEnableKeepIView(true);
        layout.setOverScrollBottomShow(true);
        layout.setEnableLoadmore(false);

        layout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                if (listener != null && !loading.get()) {
                    listener.onRenamed(adapter.getGroupId(), adapter.getFolderId(), adapter.getFolderName());
                }
                // Set even when there is no listener, so the timer still closes the header.
                loading.set(true);
                // Finish the refresh animation if no result has ended it within two seconds
                MainThread.getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Guards against touching the views after the layout's context has
                        // finished.
                        if (isLayoutAlive(refreshLayout) && loading.get()) {
                            loading.set(false);
                            refreshLayout.finishRefreshing();
                            header.resetViews();
                        }
                    }
                }, 2000);
            }
        });

    }

    public void setListener(UploadCallback listener) {
        this.listener = listener;
    }

    /**
     * The header exists, the layout is non-null and DialogUtils does not report its context as
     * finished.
     */
    private boolean isLayoutAlive(TwinklingRefreshLayout refreshLayout) {
        return header != null && refreshLayout != null
                && !DialogUtils.isContextFinished(refreshLayout.getContext());
    }
}
