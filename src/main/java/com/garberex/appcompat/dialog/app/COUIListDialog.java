/*
 * Wraps a COUI alert dialog builder made from the given context, and forwards cancel and dismiss
 * to the dialog once it exists.
 */
package com.garberex.appcompat.dialog.app;

import android.content.Context;
import android.content.DialogInterface;

public class COUIListDialog implements DialogInterface {
    private COUIAlertDialog dialog;

    private COUIAlertDialog.Builder builder;

    private Context mContext;

    public COUIListDialog(Context context) {
        mContext = context;
        builder = new COUIAlertDialog.Builder(mContext);
    }

    @Override
    public void cancel() {
        // The null check makes cancel a no-op while no dialog has been set.
        if (dialog != null) {
            dialog.cancel();
        }
    }

    @Override
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
