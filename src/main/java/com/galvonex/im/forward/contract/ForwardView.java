package com.galvonex.im.forward.contract;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * One part of the forward dialog (content, detail or input area); it puts its views into the
 * container the dialog gives it.
 */
public interface ForwardView {

    void bindView(Context context, FrameLayout container);
}
