/*
 * A pull-to-refresh container whose constructors all chain to the three-argument one. That
 * constructor installs a classic default header both as the header view and as a UI handler, so
 * the header follows each pull and refresh phase.
 */
package com.galvonex.utils.pullfresh;

import android.content.Context;
import android.util.AttributeSet;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * Pull-to-refresh layout with a loading header at the top.
 */
public class PtrV9TopLoadingFrameLayout extends PtrFrameLayout {

    public PtrV9TopLoadingFrameLayout(Context context) {
        this(context, null);
    }

    public PtrV9TopLoadingFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtrV9TopLoadingFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(context);
        setHeaderView(header);
        // Without this registration the header would appear but not react to pull progress or
        // refresh state.
        addPtrUIHandler(header);
    }

    /** Ends a refresh and hides the header. */
    public void finishRefresh() {
        // Call it once loading ends; until then the header stays in its refreshing state.
        refreshComplete();
    }
}
