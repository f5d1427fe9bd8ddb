/*
 * Puts large meetings behind a confirmation dialog. Above 50 members, ReminderDialog decides and
 * the listener receives the negation of the dialog's confirm flag, so confirming yields false.
 * With 50 or fewer members, the listener receives false at once and no dialog is shown.
 */
package com.galvonex.meeting.permission;

import android.app.Activity;

import com.galvonex.meeting.common.callstate.MeetingCheckProvider;
import com.galvonex.meeting.reservation.ui.ReminderDialog;

public class ReservationCheckImpl implements MeetingCheckProvider {

    @Override
    public void checkPermission(Activity activity, final int memberCount, final CheckListener listener) {
        // Strictly greater than: 51 members show the dialog, 50 do not.
        if (memberCount > 50) {
            new ReminderDialog(activity, new ReminderDialog.OnConfirmListener() {
                @Override
                public void onConfirm(boolean confirm) {
                    listener.onSuccess(!confirm);
                }
            }).show();
        } else {
            listener.onSuccess(false);
        }
    }
}
