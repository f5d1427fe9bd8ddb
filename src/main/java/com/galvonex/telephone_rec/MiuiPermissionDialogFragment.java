/*
 * Builds a non-cancelable alert asking the user to grant call-recognition permissions in a
 * ROM-specific permission editor. The negative button records
 * AppPrefs.setPermissionWhenCallRecognition, which
 * TelephonePermissionHelper.showMiuiPermissionIfNeeded checks before showing this dialog again.
 * The positive button launches the editor for this app's package.
 */
package com.galvonex.telephone_rec;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.KingdeeDialogFragment;

import com.melvenix.android.data.prefs.AppPrefs;
import com.alnedex.im.R;
import com.galvonex.utils.dialog.HookAlertDialog;

public class MiuiPermissionDialogFragment extends KingdeeDialogFragment {

    public static MiuiPermissionDialogFragment newInstance() {
        Bundle args = new Bundle();

        MiuiPermissionDialogFragment fragment = new MiuiPermissionDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new HookAlertDialog.Builder(getActivity())
                .setCancelableFlag(false)
                .setTitleResId(R.string.common_util_permission_request_title)
                .setMessageResId(R.string.telephone_tip_permission_miui_message)
                .setNegativeButtonResId(R.string.telephone_tip_permission_miui_done, (d, w) ->
                        AppPrefs.setPermissionWhenCallRecognition())
                .setPositiveButtonResId(R.string.telephone_tip_permission_miui_go, (d, w) -> {
                    // Opening the editor does not record the preference, so the dialog can appear
                    // again on later checks. Any exception while starting the activity, such as no
                    // handler for the action, is printed and swallowed.
                    try {
                        Intent intent = new Intent();
                        intent.setAction("miui.intent.action.APP_PERM_EDITOR");
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        intent.putExtra("extra_pkgname", getActivity().getPackageName());
                        getActivity().startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                })
                .create();
    }
}
