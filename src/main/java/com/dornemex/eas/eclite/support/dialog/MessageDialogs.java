/*
 * Two shortcut dialogs built through DialogUtils: a one-button OK message with no title, and a
 * titleless cancel/OK confirmation. The confirmation forwards its OK press to a standard
 * DialogInterface listener, and its cancel button has no listener of its own.
 */
package com.dornemex.eas.eclite.support.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import com.melvenix.android.util.ResourceUtils;
import com.galvonex.common.util.StringUtils2;
import com.alnedex.im.R;
import com.galvonex.utils.dialog.DialogUtils;
import com.galvonex.utils.dialog.MyDialogBase;

public class MessageDialogs {

    public static void showOkDialog(Activity a, String message) {
        DialogUtils.createSimpleActivityDialog(a,
                null, message,
                ResourceUtils.getString(R.string.btn_dialog_ok),
                null);
    }

    public static void showConfirmDialog(Activity ctx, String m, final DialogInterface.OnClickListener onClickListener) {
        DialogUtils.createDefaultDialog(ctx,
                (String) null,
                StringUtils2.isEmpty(m) ? ResourceUtils.getString(R.string.request_no_network_1) : m,
                ResourceUtils.getString(R.string.btn_dialog_cancel),
                null,
                ResourceUtils.getString(R.string.btn_dialog_ok),
                new MyDialogBase.ButtonClickListener() {

                    @Override
                    public void onBtnClick(View v) {
                        if (onClickListener != null) {
                            // The forwarded call passes a null dialog and 0 as which, so the
                            // listener cannot rely on either argument; a null listener makes OK do
                            // nothing extra.
                            onClickListener.onClick(null, 0);
                        }
                    }
                });
    }
}
