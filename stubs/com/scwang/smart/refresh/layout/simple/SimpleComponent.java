// Stand-in for SmartRefreshLayout (refresh-layout-kernel): its served builds implement the old
// android.support NestedScrollingParent and fail on AndroidX. A plain base for headers: a
// RelativeLayout that is its own view and ignores the layout's calls it does not override.
package com.scwang.smart.refresh.layout.simple;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

public abstract class SimpleComponent extends RelativeLayout {

    protected SimpleComponent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public View getView() {
        return this;
    }

    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
    }

    public void onReleased(RefreshLayout refreshLayout, int height, int maxDragHeight) {
    }
}
