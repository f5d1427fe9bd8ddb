package com.melvenix.android.dailog;

import android.content.Context;

import com.galvonex.utils.dialog.HookDialog;

/**
 * A plain dialog that a page holds so that Back and leaving the page close it.
 */
public class CommonDialog extends HookDialog {

    public CommonDialog(Context context) {
        super(context);
    }
}
