package com.galvonex.ui.activity.focuspush;

import android.app.Activity;

import com.galvonex.ui.activity.focuspush.dialog.MeetingDurationDialog;

/**
 * Opens the focus-push dialogs.
 */
public class FocusPushDialogs {

    /**
     * Shows the dialog that switches focus push on for off-work or a meeting, unless the activity
     * is going away; returns it (null when not shown).
     */
    public static MeetingDurationDialog showMeetingDurationDialog(Activity activity, MeetingDurationDialog.Listener listener) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        MeetingDurationDialog dialog = new MeetingDurationDialog(activity, listener);
        dialog.show();
        return dialog;
    }
}
