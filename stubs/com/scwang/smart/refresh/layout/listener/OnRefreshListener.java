// Stand-in for SmartRefreshLayout (refresh-layout-kernel): its served builds implement the old
// android.support NestedScrollingParent and fail on AndroidX.
package com.scwang.smart.refresh.layout.listener;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

public interface OnRefreshListener {
    void onRefresh(RefreshLayout refreshLayout);
}
