// Stand-in for SmartRefreshLayout (refresh-layout-kernel): its served builds implement the old
// android.support NestedScrollingParent and fail on AndroidX. Called members only.
package com.scwang.smart.refresh.layout.api;

import android.view.ViewGroup;

import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smart.refresh.layout.listener.ScrollBoundaryDecider;

public interface RefreshLayout {

    RefreshLayout setEnableRefresh(boolean enabled);

    RefreshLayout setOnRefreshListener(OnRefreshListener listener);

    RefreshLayout setScrollBoundaryDecider(ScrollBoundaryDecider decider);

    RefreshLayout setRefreshHeader(RefreshHeader header);

    /** Ends the refresh after delayed ms; noMoreData is kept for callers of the library's form. */
    RefreshLayout finishRefresh(int delayed, boolean success, Boolean noMoreData);

    RefreshLayout finishRefresh(int delayed, boolean success);

    ViewGroup getLayout();
}
