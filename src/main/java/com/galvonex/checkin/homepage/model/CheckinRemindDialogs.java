/*
 * Shows the check-in reminder dialogs and tracks which button the user taps. The first reminder
 * compares the company stored in account prefs with the current one and stores the new name. The
 * second shows a one-button version of that prompt. The third offers to open the app's system
 * settings page. Each dialog's buttons either report a tracking event, open the default company
 * screen, update a pref or launch settings.
 */
package com.galvonex.checkin.homepage.model;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.melvenix.android.data.prefs.AccountHelper;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ResourceUtils;
import com.melvenix.android.util.TrackUtils;
import com.dornemex.eas.eclite.model.Me;
import com.alnedex.im.R;
import com.galvonex.log.Logger2;
import com.galvonex.utils.dialog.DialogUtils;
import com.galvonex.utils.dialog.MyDialogBase;

public class CheckinRemindDialogs {

    /**
     * Records the current company on the first run and shows nothing. On later runs it compares it
     * with the stored name, ignoring case, so "Acme" and "ACME" count as the same and return
     * early. Only a real change reaches the tracking report and the two-button dialog.
     */
    static void showCommonTeamRemind(Activity activity) {
        String oldTeamName = AccountHelper.getCheckinUserCommonTeam();
        String currentTeamName = Me.get().getCurrentCompanyName();
        if (TextUtils.isEmpty(oldTeamName)) {
            AccountHelper.setCheckinUserCommonTeam(currentTeamName);
        } else {
            if (currentTeamName.equalsIgnoreCase(oldTeamName)) {
                return;
            }
            TrackUtils.reportSigninPopChangeTeam();
            // The new name is stored before the dialog appears, so each change prompts only once,
            // whichever button is tapped.
            AccountHelper.setCheckinUserCommonTeam(currentTeamName);
            DialogUtils.createDefaultActivityDialog(activity, "",
                    activity.getString(R.string.checkin_remindcommonteam),
                    activity.getString(R.string.checkin_remindcommonteam_left), new MyDialogBase.ButtonClickListener() {
                        @Override
                        public void onBtnClick(View view) {
                            TrackUtils.reportSigninPopChangeTeamNeglect();
                        }
                    },
                    activity.getString(R.string.checkin_remindcommonteam_right), new MyDialogBase.ButtonClickListener() {
                        @Override
                        public void onBtnClick(View view) {
                            TrackUtils.reportSigninPopChangeTeamSuccess();
                            // Positive button: reports success, then opens the default company
                            // screen with the same flags as the forced reminder.
                            ActivityIntentTools.openMyCompanyDefault(activity, true, false);
                        }
                    });

        }
    }

    /**
     * 团队不是当前常用团队的提醒
     */
    public static boolean showCommonTeamForceRemind(Activity activity) {
        // Single-button dialog with no dismiss option that reports success and opens the default
        // company screen. Returns true on every call.
        DialogUtils.createSimpleActivityDialog(activity, "",
                activity.getString(R.string.checkin_remindcommonteam_force),
                activity.getString(R.string.checkin_remindcommonteam_right),
                new MyDialogBase.ButtonClickListener() {
                    @Override
                    public void onBtnClick(View view) {
                        TrackUtils.reportSigninPopChangeTeamSuccess();
                        ActivityIntentTools.openMyCompanyDefault(activity, true, false);
                    }
                });
        return true;
    }

    public static void showRemainShortcutRemind(final Activity activity) {
        DialogUtils.createDefaultActivityDialog(activity, "",
                ResourceUtils.getStringById(R.string.checkin_homepage_setting_remain_shortcut),
                ResourceUtils.getStringById(R.string.checkin_homepage_setting_remain_shortcut_left),
                new MyDialogBase.ButtonClickListener() {
                    @Override
                    public void onBtnClick(View view) {
                        // Left button only updates the shortcut-reminder pref in AccountHelper; no
                        // settings page opens.
                        AccountHelper.showDaUserShortcutRemind();
                    }
                },
                ResourceUtils.getStringById(R.string.checkin_homepage_setting_remain_shortcut_right),
                new MyDialogBase.ButtonClickListener() {
                    @Override
                    public void onBtnClick(View view) {
                        Intent intent = null;
                        try {
                            // Builds the system app-details settings intent with a "package:" URI
                            // for this app's own package, which opens its permission and info
                            // page.
                            intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                            Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                            intent.setData(uri);
                            activity.startActivity(intent);
                        } catch (Exception e) {
                            // Any failure to start the settings screen, such as no activity
                            // handling the intent, is only logged, and the dialog stays closed.
                            Logger2.error(e.getMessage());
                        }
                    }
                });
    }

}
