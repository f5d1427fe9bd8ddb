/*
 * Stand-in for TwinklingRefreshLayout (com.lcodecore.tkrefreshlayout), which no registry serves:
 * a small working replacement written from the app's callers. It wraps one scrolling child; a drag
 * down while the child is at its top starts a refresh, a drag up while it is at its end starts a
 * load-more. Over-scroll animations are not rebuilt.
 */
package com.lcodecore.tkrefreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class TwinklingRefreshLayout extends FrameLayout {

    private RefreshListenerAdapter listener;
    private IHeaderView headerView;
    private IBottomView bottomView;
    private boolean enableRefresh = true;
    private boolean enableLoadmore = true;
    private boolean enableOverScroll = true;
    private boolean autoLoadMore;
    private boolean keepIView = true;
    private boolean overScrollTopShow = true;
    private boolean overScrollBottomShow = true;
    private boolean refreshing;
    private boolean loadingMore;
    private float downY;
    private final int touchSlop;

    public TwinklingRefreshLayout(Context context) {
        this(context, null);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnRefreshListener(RefreshListenerAdapter listener) {
        this.listener = listener;
    }

    /**
     * Only keeps the reference; unlike the library, which adds the header's view to the layout,
     * nothing is added here.
     */
    public void setHeaderView(IHeaderView headerView) {
        this.headerView = headerView;
    }

    public void setBottomView(IBottomView bottomView) {
        this.bottomView = bottomView;
    }

    public void setEnableRefresh(boolean enable) {
        this.enableRefresh = enable;
    }

    public void setEnableLoadmore(boolean enable) {
        this.enableLoadmore = enable;
    }

    public void setEnableOverScroll(boolean enable) {
        this.enableOverScroll = enable;
    }

    /**
     * Stored but never read: unlike the library, reaching the end starts no load-more by itself;
     * only a drag up does.
     */
    public void setAutoLoadMore(boolean auto) {
        this.autoLoadMore = auto;
    }

    public void setEnableKeepIView(boolean keep) {
        this.keepIView = keep;
    }

    public void setOverScrollTopShow(boolean show) {
        this.overScrollTopShow = show;
    }

    public void setOverScrollBottomShow(boolean show) {
        this.overScrollBottomShow = show;
    }

    public void startRefresh() {
        if (!enableRefresh || refreshing || listener == null) return;
        refreshing = true;
        // Passes heights of 0, where the library passes the real heights; onPullingDown and
        // onPullReleasing are never called.
        if (headerView != null) headerView.startAnim(0, 0);
        listener.onRefresh(this);
    }

    public void startLoadMore() {
        if (!enableLoadmore || loadingMore || listener == null) return;
        loadingMore = true;
        if (bottomView != null) bottomView.startAnim(0, 0);
        listener.onLoadMore(this);
    }

    public void finishRefreshing() {
        if (!refreshing) return;
        refreshing = false;
        if (headerView != null) {
            headerView.onFinish(new OnAnimEndListener() {
                @Override
                public void onAnimEnd() {
                    headerView.reset();
                }
            });
        }
        if (listener != null) listener.onFinishRefresh();
    }

    public void finishLoadmore() {
        if (!loadingMore) return;
        loadingMore = false;
        if (bottomView != null) {
            bottomView.onFinish();
            bottomView.reset();
        }
        if (listener != null) listener.onFinishLoadMore();
    }

    private View target() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if ((headerView == null || child != headerView.getView())
                    && (bottomView == null || child != bottomView.getView())) {
                return child;
            }
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View target = target();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (dy > touchSlop && (target == null || !target.canScrollVertically(-1))) {
                    startRefresh();
                } else if (dy < -touchSlop && (target == null || !target.canScrollVertically(1))) {
                    startLoadMore();
                }
                break;
            default:
                break;
        }
        // Never takes the drag from the child, unlike the library, which intercepts it to pull the
        // header or footer out.
        return super.onInterceptTouchEvent(ev);
    }
}
