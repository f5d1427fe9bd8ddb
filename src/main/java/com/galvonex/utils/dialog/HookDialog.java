/*
 * Dialog base that keeps the three Dialog constructors and, on each show(), passes its context and
 * itself to DensityUtils.autoSize after the normal show has run.
 */
package com.galvonex.utils.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

public class HookDialog extends Dialog {

    public HookDialog(Context context) {
        super(context);
    }

    public HookDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected HookDialog(Context context, boolean cancelable,
                         DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    public void show() {
        super.show();
        // Runs after super.show(), once the dialog window exists.
        DensityUtils.autoSize(getContext(), this);
    }
}
