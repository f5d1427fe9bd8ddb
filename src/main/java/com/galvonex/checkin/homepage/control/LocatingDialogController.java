package com.galvonex.checkin.homepage.control;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import com.alnedex.im.R;
import com.galvonex.checkin.data.DABonusNetBean;
import com.galvonex.checkin.data.DAFaceEnrollWrapper;
import com.galvonex.checkin.data.DAttendNetWrapBean;
import com.galvonex.checkin.utils.CheckinFileUtils;
import com.galvonex.face.FaceLauncher;

/**
 * The dialogs of a sign on the check-in home page: the waiting dialog while locating, the bonus
 * after a sign, and the face enrollment guide after the first sign.
 */
public class LocatingDialogController {

    public interface LocatingCallback {
        void onLocatingCancelled();
    }

    private final Activity activity;

    public LocatingDialogController(Activity activity) {
        this.activity = activity;
    }

    /** A waiting dialog; the callback is told when the user closes it before locating ends. */
    public void showLocatingDialog(int textRes, boolean cancelable, final LocatingCallback callback) {
        CheckinLoadingDialog.show(activity, textRes, cancelable, new CheckinLoadingDialog.OnCancelListener() {
            @Override
            public void onCancel() {
                if (callback != null) {
                    callback.onLocatingCancelled();
                }
            }
        });
    }

    public void dismissLocatingDialog() {
        CheckinLoadingDialog.dismiss();
    }

    /**
     * Shows the sign's bonus when there is one; false when there is nothing to show, so the
     * caller shows its plain success message. The bonus data carries no content.
     */
    public boolean showSignBonus(DAttendNetWrapBean result, DABonusNetBean bonus) {
        return false;
    }

    /**
     * Where the group signs by face and no face is enrolled yet, offers to enroll one (request
     * code 101, as the settings page uses).
     */
    public static void showFaceEnrollGuide(final Activity activity, DAFaceEnrollWrapper wrapper) {
        if (activity == null || activity.isFinishing()
                || !CheckinFileUtils.isFaceEntryVisible(wrapper) || CheckinFileUtils.isFaceEnrolled(wrapper)) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(R.string.checkin_face_enroll_guide)
                .setPositiveButton(R.string.checkin_face_enroll_now, (dialog, which) -> FaceLauncher.startFaceEnroll(activity, 101))
                .setNegativeButton(R.string.cancel, null)
                .show();
    }
}
