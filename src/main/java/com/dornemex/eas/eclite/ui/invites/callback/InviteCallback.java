/*
 * Declares what an invite view implements so a presenter can push counts, a QR bitmap, progress,
 * status, messages and invite results to it.
 */
package com.dornemex.eas.eclite.ui.invites.callback;

import android.graphics.Bitmap;

public interface InviteCallback {
    void showCount(int count);

    void showQrCode(Bitmap bitmap);

    void showProgress(final int type);

    void showStatus(String err_code, final int isok);

    void showMessage(String err);

    void showInviteResult(String err, String org_member_group, String org_member_msg);
}
