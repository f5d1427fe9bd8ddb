/*
 * Decides whether a URL names a presentation file and checks the voice-meeting permissions,
 * prompting through a dialog when they are missing. Both methods are static and keep no state. The
 * permission check returns at once, while the user's answer to the prompt arrives later through
 * the dialog's button callbacks.
 */
package com.galvonex.meeting.audio.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.alnedex.im.permission.PermissionUtils;
import com.melvenix.android.util.ResourceUtils;
import com.galvonex.meeting.audio.VoiceMeetingResources;
import com.galvonex.meeting.audio.callback.AudioConfig;
import com.galvonex.utils.dialog.DialogUtils;
import com.galvonex.utils.dialog.MyDialogBase;

public class MeetingDialogHelper {
    /**
     * Takes the text after the last dot as the extension and compares it, ignoring case, with a
     * fixed set of presentation extensions, so "deck.PPTX" gives true. Empty input, or input with
     * no dot, gives false.
     */
    public static boolean isPresentationFile(String url) {
        if (TextUtils.isEmpty(url) || !url.contains(".")) {
            return false;
        }
        // A URL ending in "." yields an empty extension and so false. The whole tail after the
        // last dot is compared, so "a.ppt?x=1" yields "ppt?x=1" and is not matched.
        String extName = url.substring(url.lastIndexOf(".") + 1);
        return "pptx".equalsIgnoreCase(extName)
                || "ppt".equalsIgnoreCase(extName)
                || "pot".equalsIgnoreCase(extName)
                || "potx".equalsIgnoreCase(extName)
                || "pps".equalsIgnoreCase(extName)
                || "ppsx".equalsIgnoreCase(extName)
                || "dpt".equalsIgnoreCase(extName)
                || "pptm".equalsIgnoreCase(extName)
                || "potm".equalsIgnoreCase(extName);
    }

    /**
     * Returns the permission state as it is now; false means a dialog has been shown and the
     * caller must not assume the user's choice. When finishAfter is true, either button finishes
     * the activity.
     */
    public static boolean ensurePermissionOrPrompt(final Activity activity,final boolean finishAfter) {
        boolean hasPermission = PermissionUtils.hasPermissions(activity, AudioConfig.getInstance().getPermissionConfig().getPermissions());
        if (!hasPermission) {
            // Both dialog texts come from the AudioConfig text resources, and the setting tip is
            // formatted with the permission label.
            final String audioPermissionReason = ResourceUtils.getString(AudioConfig.getInstance().getTextConfig().getPermissionReasonRes());
            final String audioPermissionSettingTip = ResourceUtils.formatString(AudioConfig.getInstance().getTextConfig().getPermissionSettingTipRes(), AudioConfig.getInstance().getPermissionConfig().getPermissionLabel());
            DialogUtils.createDefaultDialog(activity, audioPermissionReason, audioPermissionSettingTip,
                    ResourceUtils.getString(VoiceMeetingResources.Strings.btn_dialog_cancel), new MyDialogBase.ButtonClickListener() {
                        @Override
                        public void onBtnClick(View v) {
                            if (finishAfter) {
                                activity.finish();
                            }
                        }
                    }, ResourceUtils.getString(VoiceMeetingResources.Strings.btn_dialog_ok), new MyDialogBase.ButtonClickListener() {
                        @Override
                        public void onBtnClick(View v) {
                            // Settings are opened before the activity is finished, so the settings
                            // request is issued while the activity is still alive.
                            AudioConfig.getInstance().getPermissionConfig().openSettings(activity);
                            if (finishAfter) {
                                activity.finish();
                            }
                        }
                    });
        }
        // Returned whether or not a dialog was shown; true means no dialog appeared.
        return hasPermission;
    }
}
