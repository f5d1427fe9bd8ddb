package com.galvonex.ui.view;

import android.content.Context;

/**
 * The bottom popup dialog under the name the quick-reply details use.
 */
public class BottomPopupDialog2 extends BottomPopupDialog {
    public BottomPopupDialog2(Context context) {
        super(context);
    }
}
