/*
 * Builds the last page of the sign-in guide as an alert dialog. Its positive button starts face
 * enrollment with request code 101, and its negative button only closes the dialog.
 */
package com.galvonex.checkin.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.alnedex.im.R;
import com.galvonex.face.FaceLauncher;

/**
 * The sign-in guide's last page: offers to enroll a face for face sign-in.
 */
public class SignInGuideFour extends BaseSignGuideFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // requireActivity() inside the click lambda runs when the button is tapped, so the
        // fragment must still be attached at that moment.
        return new AlertDialog.Builder(requireActivity())
                .setMessage(R.string.checkin_face_enroll_guide)
                .setPositiveButton(R.string.checkin_face_enroll_now, (dialog, which) -> FaceLauncher.startFaceEnroll(requireActivity(), 101))
                .setNegativeButton(R.string.cancel, null)
                .create();
    }
}
