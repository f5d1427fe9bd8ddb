// Stand-in for SmartRefreshLayout (refresh-layout-kernel): its served builds implement the old
// android.support NestedScrollingParent and fail on AndroidX. The states of a pull to refresh.
package com.scwang.smart.refresh.layout.constant;

public enum RefreshState {
    None,
    PullDownToRefresh,
    PullDownCanceled,
    ReleaseToRefresh,
    Refreshing,
    RefreshFinish
}
