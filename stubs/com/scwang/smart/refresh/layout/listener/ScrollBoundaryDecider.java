// Stand-in for SmartRefreshLayout (refresh-layout-kernel): its served builds implement the old
// android.support NestedScrollingParent and fail on AndroidX. Decides whether the content is at
// its top, so that a downward drag pulls the header instead of scrolling the content.
package com.scwang.smart.refresh.layout.listener;

import android.view.View;

public interface ScrollBoundaryDecider {
    boolean canRefresh(View content);

    boolean canLoadMore(View content);
}
